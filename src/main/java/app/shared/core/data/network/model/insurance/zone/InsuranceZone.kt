/*
 * Gson models of the zone tree: a province, its cities, each city's services, days with their
 * times, and a separate flat list of districts. Every selectable level implements ZoneItem, so one
 * picker sheet can list any of them by id and name. All of them are Serializable, so they can go
 * in a Bundle.
 */
package app.shared.core.data.network.model.insurance.zone

import java.io.Serializable

/**
 * An entry of a SelectItemBottomSheet list: the sheet shows its name and reports its position.
 */
interface ZoneItem : Serializable {
    val id: Int
    val name: String
}

/**
 * A province of the zones answer, with its cities; the cities carry the visit and delivery
 * schedule.
 */
data class InsuranceZone(override val id: Int, override val name: String, val cities: List<ZoneCity>?) : ZoneItem

data class ZoneCity(override val id: Int, override val name: String, val services: ZoneServices?) : ZoneItem

/**
 * The nested lists are nullable, so a city without services or a day without times has to be read
 * as empty.
 */
data class ZoneServices(val isExpressAvailable: Boolean, val visitDays: List<ZoneDay>?, val deliveryDays: List<ZoneDay>?) : Serializable

data class ZoneDay(override val id: Int, override val name: String, val times: List<ZoneTime>?) : ZoneItem

data class ZoneTime(override val id: Int, override val name: String) : ZoneItem

data class District(override val id: Int, override val name: String) : ZoneItem
