/*
 * Both checks need the entire string to match. So 09121234567 is a mobile, while +989121234567 or
 * digits with spaces match neither.
 */
package app.util

/**
 * Tells Iranian phone numbers apart: mobiles are 09 and nine digits, landlines 0, a two-digit area
 * code not starting with 9, and eight digits.
 */
object BillTypeChecker {
    fun isMobileNumber(number: String): Boolean = Regex("09\\d{9}").matches(number)

    fun isTelephoneNumber(number: String): Boolean = Regex("0[1-8]\\d{9}").matches(number)
}
