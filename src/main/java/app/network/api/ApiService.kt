/*
 * Declares the app's REST endpoints as a Retrofit interface, so Retrofit builds the implementation
 * from the annotations and resolves each relative path against the base URL of the Retrofit
 * instance that creates it. Every endpoint returns an RxJava Observable, and the HTTP call runs
 * when that Observable is subscribed. Requests are sent in three ways: form fields (@Field,
 * @FieldMap), bodies serialized by the registered converter (@Body), and multipart uploads. Flows
 * such as insurance purchase and flight booking are spread over several methods that share
 * identifiers like receiptId, and the callers decide the order of those calls.
 */
package app.network.api

import app.bill.model.UserBillsRequest
import app.bill.model.response.BillListResponse
import app.bill.model.response.ElectricityBillResponse
import app.bill.model.response.GasBillResponse
import app.bill.model.response.PhoneBillInquiryResponse
import app.bill.model.response.TicketsBillResponse
import app.bill.model.response.WaterBillResponse
import app.charity.model.CharityResponse
import app.charity.model.CharityTypesResponse
import app.charity.model.RecurrentCharityRequest
import app.charity.model.RecurrentPaymentRequest
import app.charity.model.RecurrentPaymentsResponse
import app.flight.model.AirportSearchResponse
import app.flight.model.FlightBookRequest
import app.flight.model.FlightReserveResponse
import app.flight.model.FlightSearchResponse
import app.flight.model.PreviousPassengersResponse
import app.flight.model.TicketDownloadResponse
import app.shared.core.data.network.model.handshake.HandshakeResponse
import app.insurance.body.model.BodyBanksResponse
import app.insurance.body.model.BodyDiscountsResponse
import app.insurance.body.model.BodyInquiryRequest
import app.insurance.body.model.BodyInquiryResponse
import app.insurance.body.model.BodyOrderRequest
import app.insurance.body.model.BodyOrderResponse
import app.insurance.body.model.BodyRecipientRequest
import app.insurance.body.model.details.BodyInsuranceListResponse
import app.insurance.dana.model.CitiesResponse
import app.insurance.dana.model.MehreDanaPdfResponse
import app.insurance.dana.model.MehreDanaResponse
import app.insurance.dana.model.ProvincesResponse
import app.insurance.model.InsuranceActionResponse
import app.insurance.thirdparty.detail.CarsResponse
import app.insurance.thirdparty.detail.CompaniesResponse
import app.insurance.thirdparty.detail.CoversResponse
import app.insurance.thirdparty.detail.DamagesResponse
import app.insurance.thirdparty.detail.DiscountsResponse
import app.insurance.thirdparty.detail.GeneralInsurancesResponse
import app.insurance.thirdparty.detail.ThirdPartyInquiryResponse
import app.insurance.thirdparty.detail.ThirdPartyInsuranceListResponse
import app.insurance.thirdparty.detail.ThirdPartyOrderResponse
import app.insurance.thirdparty.detail.ZonesResponse
import app.insurance.thirdparty.model.ThirdPartyInquiryRequest
import app.insurance.thirdparty.model.ThirdPartyOrderRequest
import app.insurance.thirdparty.model.ThirdPartyRecipientRequest
import app.net.model.markup.MarkupResponse
import app.net.model.inquiry.BillInquiryResponse
import app.mobile.model.MobileInternetResponse
import app.net.model.InfoResponse
import app.net.model.LoginResponse
import app.net.model.UserInfoResponse
import app.net.model.request.PreRegistrationResponse
import app.parsian.model.ParsianInitResponse
import app.transaction.model.CreditWithdrawalResponse
import app.transaction.model.TransactionDetailsResponse
import app.transaction.model.TransactionResponse
import app.user.model.FavoriteNumberRequest
import app.user.model.FavoriteNumbersResponse
import app.net.model.InviteesListResponse
import app.user.model.InviteesResponse
import app.user.model.MessageResponse
import app.user.model.ShortcutsResponse
import app.user.model.WalletDetailsResponse
import io.reactivex.Observable
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.Multipart
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap

@JvmSuppressWildcards
interface ApiService {
    /**
     * The Int is turned into a path segment, so receiptId 42 requests
     * products/insurance/thirdparty/myInsurances/42; getBodyMyInsurances follows the same pattern
     * under the body path.
     */
    @GET("products/insurance/thirdparty/myInsurances/{receiptId}")
    fun getThirdPartyMyInsurances(@Path("receiptId") receiptId: Int): Observable<ThirdPartyInsuranceListResponse>
    @FormUrlEncoded
    @HTTP(method = "DELETE", path = "user/bank/iban", hasBody = true)
    fun deleteBankIban(@Field("iban") iban: String): Observable<InfoResponse>

    /**
     * Both passwords go as form fields, the old one under "oldpass" and the new one under
     * "password".
     */
    @FormUrlEncoded
    @PUT("auth/password/change")
    fun changePassword(@Field("oldpass") oldPass: String, @Field("password") newPass: String): Observable<InfoResponse>

    @GET("products/insurance/body/myInsurances/{receiptId}")
    fun getBodyMyInsurances(@Path("receiptId") receiptId: Int): Observable<BodyInsuranceListResponse>

    @GET("products/insurance/thirdparty/zones/{receiptId}")
    fun getThirdPartyZones(@Path("receiptId") receiptId: Int): Observable<ZonesResponse>

    /**
     * Retrofit percent-encodes path values by default, so a type containing "/" is sent as %2F and
     * stays a single segment.
     */
    @GET("products/charity/{type}")
    fun getCharityByType(@Path("type") type: String): Observable<CharityResponse>

    @GET("products/charity/types/available")
    fun getCharityTypes(): Observable<CharityTypesResponse>

    /**
     * Same DELETE-with-form-body pattern as deleteBankIban, this time sending the value under
     * "referid".
     */
    @FormUrlEncoded
    @HTTP(method = "DELETE", path = "user/referid", hasBody = true)
    fun deleteReferralId(@Field("referid") referId: String): Observable<InfoResponse>

    @GET("user/message")
    fun getMessages(): Observable<MessageResponse>

    /**
     * forgotPassword sends only the phone; this call sends the phone again, together with a token
     * and the new password under the same "password" field name that changePassword uses.
     */
    @FormUrlEncoded
    @PUT("auth/password/change/token")
    fun changePasswordWithToken(
        @Field("phone") phone: String,
        @Field("token") token: String,
        @Field("password") newPass: String
    ): Observable<InfoResponse>

    /**
     * hasBody defaults to false here, so this DELETE has no body and the id travels only in the
     * path. The reply is parsed as the same RecurrentPaymentsResponse that the PATCH and POST
     * recurrent endpoints return.
     */
    @HTTP(method = "DELETE", path = "schedule/payment/recurrent/all/{id}")
    fun deleteRecurrentPayments(@Path("id") id: String): Observable<RecurrentPaymentsResponse>

    /**
     * Returns a ShortcutsResponse, the same type as getShortcuts and addShortcut, so the caller
     * can refresh its list from the delete reply.
     */
    @HTTP(method = "DELETE", path = "user/shortcuts/{identifier}", hasBody = false)
    fun deleteShortcut(@Path("identifier") id: String): Observable<ShortcutsResponse>

    @GET("user/shortcuts")
    fun getShortcuts(): Observable<ShortcutsResponse>

    @GET("user/message/{id}")
    fun getMessage(@Path("id") id: String): Observable<MessageResponse>

    /**
     * Shares the transaction/{identifier} path with getTransaction; only the HTTP method tells the
     * two apart.
     */
    @HTTP(method = "DELETE", path = "transaction/{identifier}", hasBody = false)
    fun deleteTransaction(@Path("identifier") identifier: String): Observable<InfoResponse>

    /**
     * Like createBill and getBills, this returns a BillListResponse.
     */
    @HTTP(method = "DELETE", path = "user/bills/{identifier}", hasBody = false)
    fun deleteBill(@Path("identifier") identifier: String): Observable<BillListResponse>

    @FormUrlEncoded
    @POST("user/shortcuts")
    fun addShortcut(@Field("transactionId") transactionId: String): Observable<ShortcutsResponse>

    @GET("ticket/flight/generateTicketDownloadLink/{id}")
    fun getTicketDownloadLink(@Path("id") id: String): Observable<TicketDownloadResponse>

    @GET("products/insurance/general/myInsurances")
    fun getGeneralMyInsurances(): Observable<GeneralInsurancesResponse>

    /**
     * Wrapping the result in retrofit2.Response means a non-2xx status arrives through onNext with
     * its code, and not as an HttpException error. This lets the caller inspect the logout status
     * itself.
     */
    @FormUrlEncoded
    @POST("auth/logout")
    fun logout(@Field("deviceUID") deviceUID: String): Observable<Response<InfoResponse>>

    @FormUrlEncoded
    @POST("pay/credit")
    fun payCredit(@Field("identifier") identifier: String): Observable<TransactionDetailsResponse>

    /**
     * The page number is appended as a query parameter, so id "7" with page 2 requests
     * user/invitees/7?page=2.
     */
    @GET("user/invitees/{id}")
    fun getInviteesById(@Path("id") id: String, @Query("page") page: Int): Observable<InviteesResponse>

    /**
     * Each map entry becomes its own query parameter, in the map's iteration order, followed by
     * page. For example, mapOf("pending" to true) with page 1 requests
     * transaction?pending=true&page=1.
     */
    @GET("transaction")
    fun getTransactions(
        @QueryMap status: Map<String, Boolean>,
        @Query("page") page: Int
    ): Observable<TransactionDetailsResponse>

    /**
     * The four v2 inquiries for gas, electricity, water and phone, plus the tickets inquiry, each
     * put a single identifier in the last path segment and return their own response type.
     */
    @GET("services/bill/v2/inquiry/gas/{customerId}")
    fun inquireGasBill(@Path("customerId") customerId: String): Observable<GasBillResponse>

    @GET("services/bill/v2/inquiry/electricity/{billId}")
    fun inquireElectricityBill(@Path("billId") billId: String): Observable<ElectricityBillResponse>

    @GET("services/bill/v2/inquiry/water/{billId}")
    fun inquireWaterBill(@Path("billId") billId: String): Observable<WaterBillResponse>

    @GET("services/bill/v2/inquiry/phone/{phoneNumber}")
    fun inquirePhoneBill(@Path("phoneNumber") phoneNumber: String): Observable<PhoneBillInquiryResponse>

    @GET("services/bill/v2/inquiry/tickets/{barcode}")
    fun inquireTicketsBill(@Path("barcode") barcode: String): Observable<TicketsBillResponse>

    /**
     * The amount is passed as a String and sent unchanged as the "amountToman" form field, so
     * formatting is up to the caller.
     */
    @FormUrlEncoded
    @POST("transaction/goodwill/charity")
    fun payCharityGoodwill(
        @Field("amountToman") amountToman: String,
        @Field("charityId") charityId: String
    ): Observable<TransactionResponse>

    @GET("user/invitees/deleted/all")
    fun getDeletedInvitees(
        @Query("page") page: Int,
    ): Observable<InviteesResponse>

    /**
     * addBankIban (POST) and updateBankIban (PUT) send the same four form fields, and
     * deleteBankIban sends only the iban.
     */
    @FormUrlEncoded
    @POST("user/bank/iban")
    fun addBankIban(
        @Field("iban") iban: String,
        @Field("fname") firstName: String,
        @Field("lname") lastName: String,
        @Field("bank") bankName: String,
    ): Observable<InfoResponse>

    @FormUrlEncoded
    @PUT("user/referid")
    fun addReferralId(@Field("referid") referId: String): Observable<InfoResponse>

    /**
     * Every map entry becomes a form field, so the caller chooses the field names; register,
     * verifyRegistration, handshake and updateUserInfo work the same way.
     */
    @FormUrlEncoded
    @POST("auth/login")
    fun login(@FieldMap params: Map<String, @JvmSuppressWildcards String>): Observable<LoginResponse>

    @FormUrlEncoded
    @POST("auth/register/verify")
    fun verifyRegistration(@FieldMap params: Map<String, @JvmSuppressWildcards String>): Observable<InfoResponse>

    @FormUrlEncoded
    @PUT("user/bank/iban")
    fun updateBankIban(
        @Field("iban") iban: String,
        @Field("fname") firstName: String,
        @Field("lname") lastName: String,
        @Field("bank") bankName: String,
    ): Observable<InfoResponse>

    /**
     * Response<ResponseBody> skips the converter: the raw body and the status code reach the
     * caller unparsed.
     */
    @FormUrlEncoded
    @POST("notification/id")
    fun registerNotificationId(@FieldMap params: Map<String, @JvmSuppressWildcards String>): Observable<Response<ResponseBody>>

    @FormUrlEncoded
    @POST("auth/register/resend")
    fun resendRegistrationCode(@Field("phone") phone: String): Observable<InfoResponse>

    /**
     * The request object is serialized by the Retrofit converter as the whole body. reserveFlight,
     * in contrast, sends its data as form fields from a map.
     */
    @POST("ticket/flight/book")
    fun bookFlight(@Body request: FlightBookRequest): Observable<TransactionResponse>

    /**
     * Takes a HashMap, not a Map; Retrofit accepts either, and each entry becomes a form field.
     */
    @FormUrlEncoded
    @POST("ticket/flight/reserve")
    fun reserveFlight(@FieldMap params: HashMap<String, @JvmSuppressWildcards String>): Observable<FlightReserveResponse>

    @GET("airline/previousPassengers")
    fun getPreviousPassengers(): Observable<PreviousPassengersResponse>

    /**
     * The mobile number is sent as a path segment, not as a query or form field.
     */
    @GET("auth/preRegistration/checkNumber/{mobileNumber}")
    fun checkPreRegistrationNumber(
        @Path("mobileNumber") mobileNumber: String,
    ): Observable<PreRegistrationResponse>

    @GET("products/insurance/body/banks")
    fun getBodyBanks(): Observable<BodyBanksResponse>

    /**
     * The body-insurance lookup endpoints reuse response types from the third-party package:
     * CarsResponse, CompaniesResponse, and DiscountsResponse for the third-party discounts.
     */
    @GET("products/insurance/body/cars")
    fun getBodyCars(): Observable<CarsResponse>

    @GET("products/insurance/body/companies")
    fun getBodyCompanies(): Observable<CompaniesResponse>

    @GET("products/insurance/body/bodyDiscounts")
    fun getBodyDiscounts(): Observable<BodyDiscountsResponse>

    @GET("products/insurance/body/thirdpartyDiscounts")
    fun getBodyThirdPartyDiscounts(): Observable<DiscountsResponse>

    /**
     * inquireBodyInsurance, orderBodyInsurance and submitBodyRecipient each send a typed object as
     * the request body; payBodyInsurance and uploadBodyDocument refer to the resulting receipt by
     * its Int receiptId.
     */
    @POST("products/insurance/body/inquiry")
    fun inquireBodyInsurance(@Body request: BodyInquiryRequest): Observable<BodyInquiryResponse>

    @POST("products/insurance/body/order")
    fun orderBodyInsurance(@Body request: BodyOrderRequest): Observable<BodyOrderResponse>

    @POST("products/insurance/body/recipient")
    fun submitBodyRecipient(@Body request: BodyRecipientRequest): Observable<InsuranceActionResponse>

    @GET("products/insurance/body/zones/{receiptId}")
    fun getBodyInsuranceZones(
        @Path("receiptId") receiptId: Int,
    ): Observable<ZonesResponse>

    /**
     * A MultipartBody.Part must be declared without a name, because it carries its own
     * Content-Disposition header. The RequestBody is named "picture" in the annotation, so two
     * parts are sent in declaration order. Both path Ints become segments, so receipt 42 with
     * picture 3 posts to .../documents/42/3.
     */
    @Multipart
    @POST("products/insurance/body/documents/{receiptId}/{pictureNumber}")
    fun uploadBodyDocument(
        @Path("receiptId") receiptId: Int,
        @Path("pictureNumber") pictureNumber: Int,
        @Part picture: MultipartBody.Part,
        @Part("picture") pictureBody: RequestBody,
    ): Observable<InsuranceActionResponse>

    // Insurance - Dana
    @GET("products/insurance/dana/mehreDana")
    fun getMehreDana(): Observable<MehreDanaResponse>

    @GET("services/geoData/provinces")
    fun getProvinces(): Observable<ProvincesResponse>

    /**
     * provinceId is an Int path segment, so province 5 requests services/geoData/cities/5.
     */
    @GET("services/geoData/cities/{provinceId}")
    fun getCities(
        @Path("provinceId") provinceId: Int,
    ): Observable<CitiesResponse>

    /**
     * Creation sends form fields, while updateMehreDana sends its map as a converter-serialized
     * body via PATCH, even though both use a Map<String, String>.
     */
    @FormUrlEncoded
    @POST("products/insurance/dana/mehreDana")
    fun createMehreDana(@FieldMap params: Map<String, @JvmSuppressWildcards String>): Observable<MehreDanaResponse>

    /**
     * The id goes into the middle of the path, before the "/pdf" suffix.
     */
    @GET("products/insurance/dana/mehreDana/{id}/pdf")
    fun getMehreDanaPdf(@Path("id") id: String): Observable<MehreDanaPdfResponse>

    /**
     * The map is serialized by the converter as the request body, not form-encoded, and the record
     * to change is named only by the path identifier.
     */
    @PATCH("products/insurance/dana/mehreDana/{identifier}")
    fun updateMehreDana(
        @Path("identifier") id: String,
        @Body params: Map<String, @JvmSuppressWildcards String>,
    ): Observable<MehreDanaResponse>

    /**
     * The search text is percent-encoded into the "match" query parameter.
     */
    @GET("airline/airport/search/name")
    fun searchAirportsByName(
        @Query("match") match: String,
    ): Observable<AirportSearchResponse>

    /**
     * All eight values fill path segments in the fixed order of the template. For example, adult
     * 2, child 1 and infant 0 give .../2/1/0/... between the trip type and the airports. Because
     * path values are percent-encoded, a "/" inside a date becomes %2F and does not add a segment.
     */
    @GET("ticket/flight/search/{trip_type}/{adult}/{child}/{infant}/{departure}/{destination}/{departure_date}/{return_date}")
    fun searchFlights(
        @Path("trip_type") tripType: String,
        @Path("adult") adult: Int,
        @Path("child") child: Int,
        @Path("infant") infant: Int,
        @Path("departure") departure: String,
        @Path("destination") destination: String,
        @Path("departure_date") departureDate: String,
        @Path("return_date") returnDate: String,
    ): Observable<FlightSearchResponse>

    // Insurance - Third Party
    @GET("products/insurance/thirdparty/carDiscounts")
    fun getThirdPartyCarDiscounts(): Observable<DiscountsResponse>

    @GET("products/insurance/thirdparty/cars")
    fun getThirdPartyCars(): Observable<CarsResponse>

    @GET("products/insurance/thirdparty/companies")
    fun getThirdPartyCompanies(): Observable<CompaniesResponse>

    @GET("products/insurance/thirdparty/covers")
    fun getThirdPartyCovers(): Observable<CoversResponse>

    /**
     * Despite having no ThirdParty prefix in its name, this hits the thirdparty path and shares
     * DamagesResponse with the financial and life damage lookups.
     */
    @GET("products/insurance/thirdparty/driverLifeDamages")
    fun getDriverLifeDamages(): Observable<DamagesResponse>

    @GET("products/insurance/thirdparty/driverDiscounts")
    fun getThirdPartyDriverDiscounts(): Observable<DiscountsResponse>

    @GET("products/insurance/thirdparty/financialDamages")
    fun getThirdPartyFinancialDamages(): Observable<DamagesResponse>

    /**
     * The third-party inquiry, order and recipient calls mirror the body-insurance ones: each
     * sends a typed request object, and payment and uploads then use receiptId.
     */
    @POST("products/insurance/thirdparty/inquiry")
    fun inquireThirdPartyInsurance(@Body request: ThirdPartyInquiryRequest): Observable<ThirdPartyInquiryResponse>

    @POST("products/insurance/thirdparty/order")
    fun orderThirdPartyInsurance(@Body request: ThirdPartyOrderRequest): Observable<ThirdPartyOrderResponse>

    @GET("products/insurance/thirdparty/lifeDamages")
    fun getThirdPartyLifeDamages(): Observable<DamagesResponse>

    @POST("products/insurance/thirdparty/recipient")
    fun submitThirdPartyRecipient(@Body request: ThirdPartyRecipientRequest): Observable<InsuranceActionResponse>

    /**
     * Same two-part layout as uploadBodyDocument: the nameless file part plus a "picture" form
     * part.
     */
    @Multipart
    @POST("products/insurance/thirdparty/documents/{receiptId}/{pictureNumber}")
    fun uploadThirdPartyDocument(
        @Path("receiptId") receiptId: Int,
        @Path("pictureNumber") pictureNumber: Int,
        @Part picture: MultipartBody.Part,
        @Part("picture") pictureBody: RequestBody,
    ): Observable<InsuranceActionResponse>

    // Markup
    @GET("services/markup/{key}")
    fun getMarkup(@Path("key") key: String): Observable<MarkupResponse>

    // Mobile
    @GET("services/mobile/internet/{provider}/{sim_type}/{phone}")
    fun inquireMobileInternet(
        @Path("provider") provider: String,
        @Path("sim_type") simType: String,
        @Path("phone") phone: String,
    ): Observable<MobileInternetResponse>

    @GET("user/bills")
    fun getBills(): Observable<BillListResponse>

    /**
     * putFavoriteNumbers (PUT) and updateFavoriteNumbers (PATCH) send the same
     * FavoriteNumberRequest body to the same path, and all three favorite-number calls return
     * FavoriteNumbersResponse.
     */
    @PUT("user/favoriteNumbers")
    fun putFavoriteNumbers(@Body request: FavoriteNumberRequest): Observable<FavoriteNumbersResponse>

    /**
     * Uses the DELETE-with-form-body pattern to send the number under "phoneNumber".
     */
    @FormUrlEncoded
    @HTTP(method = "DELETE", path = "user/favoriteNumbers", hasBody = true)
    fun deleteFavoriteNumber(@Field("phoneNumber") phoneNumber: String): Observable<FavoriteNumbersResponse>

    @FormUrlEncoded
    @PUT("user/info")
    fun updateUserInfo(@FieldMap params: Map<String, @JvmSuppressWildcards String>): Observable<InfoResponse>

    @GET("user/info")
    fun getUserInfo(): Observable<UserInfoResponse>

    @FormUrlEncoded
    @POST("auth/password/forgot")
    fun forgotPassword(@Field("phone") phone: String): Observable<InfoResponse>

    @PATCH("user/favoriteNumbers")
    fun updateFavoriteNumbers(
        @Body request: FavoriteNumberRequest,
    ): Observable<FavoriteNumbersResponse>

    @PATCH("schedule/payment/recurrent/all/{id}")
    fun updateRecurrentPayments(
        @Body request: RecurrentPaymentRequest,
        @Path("id") id: String,
    ): Observable<RecurrentPaymentsResponse>

    @GET("schedule/payment/recurrent/charity")
    fun getRecurrentCharityPayments(): Observable<RecurrentPaymentsResponse>

    /**
     * Creation posts a typed body to the same path that getRecurrentCharityPayments reads.
     */
    @POST("schedule/payment/recurrent/charity")
    fun createRecurrentCharityPayment(
        @Body request: RecurrentCharityRequest,
    ): Observable<RecurrentPaymentsResponse>

    @POST("user/bills")
    fun createBill(@Body request: UserBillsRequest): Observable<BillListResponse>

    /**
     * This POST has no parameters; Retrofit sends an empty request body because POST requires one.
     */
    @POST("transaction/transferMoney/cardToCard/blind")
    fun transferCardToCardBlind(): Observable<TransactionResponse>

    @GET("transaction/{identifier}")
    fun getTransaction(@Path("identifier") identifier: String): Observable<TransactionDetailsResponse>

    /**
     * The amount goes under "amountRial", a different field name from the "amountToman" used by
     * addCredit and payCharityGoodwill.
     */
    @FormUrlEncoded
    @POST("transaction/credit/withdrawal")
    fun requestCreditWithdrawal(
        @Field("iban") iban: String,
        @Field("amountRial") amountRial: String,
    ): Observable<CreditWithdrawalResponse>

    /**
     * Unlike the myInsurances and zones calls, the Int receiptId travels here as a form field, not
     * a path segment; payThirdPartyInsurance does the same.
     */
    @FormUrlEncoded
    @POST("transaction/insurance/body")
    fun payBodyInsurance(@Field("receiptId") receiptId: Int): Observable<TransactionResponse>

    @FormUrlEncoded
    @POST("transaction/insurance/thirdparty")
    fun payThirdPartyInsurance(@Field("receiptId") receiptId: Int): Observable<TransactionResponse>

    /**
     * Internet purchase, utility bill payment and top-up all post caller-built form maps and
     * return TransactionResponse.
     */
    @FormUrlEncoded
    @POST("transaction/mobile/internet")
    fun purchaseMobileInternet(@FieldMap params: Map<String, @JvmSuppressWildcards String>): Observable<TransactionResponse>

    @FormUrlEncoded
    @POST("transaction/bill/utility")
    fun payUtilityBill(@FieldMap params: Map<String, @JvmSuppressWildcards String>): Observable<TransactionResponse>

    @FormUrlEncoded
    @POST("transaction/mobile/topup")
    fun topUpMobile(@FieldMap params: Map<String, @JvmSuppressWildcards String>): Observable<TransactionResponse>

    @FormUrlEncoded
    @POST("mpl/parsian/init")
    fun initParsianPayment(@Field("identifier") identifier: String): Observable<ParsianInitResponse>

    /**
     * Sends the same "identifier" field as initParsianPayment plus a "token", and is parsed as
     * TransactionDetailsResponse, not ParsianInitResponse.
     */
    @FormUrlEncoded
    @POST("mpl/parsian/validate")
    fun validateParsianPayment(
        @Field("identifier") identifier: String,
        @Field("token") token: String,
    ): Observable<TransactionDetailsResponse>

    @FormUrlEncoded
    @POST("transaction/credit/add")
    fun addCredit(@Field("amountToman") amountToman: String): Observable<TransactionResponse>

    /**
     * Paged by a page query parameter, so page 3 requests user/wallet/details?page=3.
     */
    @GET("user/wallet/details")
    fun getWalletDetails(@Query("page") page: Int): Observable<WalletDetailsResponse>

    /**
     * Takes no page parameter and returns InviteesListResponse, unlike the paged getInviteesById
     * and getDeletedInvitees, which return InviteesResponse.
     */
    @GET("user/invitees")
    fun getAllInvitees(): Observable<InviteesListResponse>

    /**
     * Uses the services/bills path and an operator segment, unlike the v2 inquirePhoneBill, but it
     * parses into the same PhoneBillInquiryResponse.
     */
    @GET("services/bills/inquiry/phone/{operator}/{phoneNumber}")
    fun inquirePhoneBillByOperator(
        @Path("operator") operator: String,
        @Path("phoneNumber") phoneNumber: String,
    ): Observable<PhoneBillInquiryResponse>

    /**
     * Both identifiers fill separate path segments, bill id first and payment id second, and are
     * percent-encoded like all path values.
     */
    @GET("services/bill/inquiry/{billid}/{paymentid}")
    fun inquireBill(
        @Path("billid") billId: String,
        @Path("paymentid") paymentId: String,
    ): Observable<BillInquiryResponse>

    /**
     * The handshake posts a caller-built form map and parses the reply as HandshakeResponse.
     */
    @FormUrlEncoded
    @POST("handshake")
    fun handshake(@FieldMap params: Map<String, @JvmSuppressWildcards String>): Observable<HandshakeResponse>

    /**
     * register, verifyRegistration and resendRegistrationCode all post form data under
     * auth/register and return InfoResponse; only resend sends a single fixed "phone" field.
     */
    @FormUrlEncoded
    @POST("auth/register")
    fun register(@FieldMap params: Map<String, @JvmSuppressWildcards String>): Observable<InfoResponse>

    fun clearSession()
}
