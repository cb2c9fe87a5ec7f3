package ir.selvilin.irana.v2.data.model.db.consultation

/** An in-person consultation request, as its list row (item_in_person_consultation) shows it. */
data class ConsultationRequest(
    var fullName: String? = null
)
