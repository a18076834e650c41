/*
 * Fans each tap report out to three analytics performers. A public method picks a fixed category,
 * action and label from the companion constants. It then walks the performers array in its set
 * order, Google, Firebase, local, and gives each one an AnalyticEvent stamped with the current
 * device id. The class holds no state besides the injected trackers and DeviceInfo, so its methods
 * can be called in any order and any number of times. Each call makes three track calls unless one
 * of them throws.
 */
package analytics

import app.analytics.FirebaseAnalyticsTracker
import app.analytics.GoogleAnalyticsTracker
import app.analytics.LocalAnalyticsTracker
import ru.lorririx.cashback.domain.DeviceInfo

/**
 * The three trackers arrive as separate typed parameters and are kept only inside performers, so
 * this constructor list fixes which sinks receive events.
 */
class AnalyticsDispatcher(
    googleAnalyticPerformer: GoogleAnalyticsTracker,
    firebaseAnalyticPerformer: FirebaseAnalyticsTracker,
    localAnalyticPerformer: LocalAnalyticsTracker,
    private val deviceInfo: DeviceInfo
) {
    /**
     * Array order sets delivery order. forEach has no try/catch, so an exception from an earlier
     * performer's track skips the performers after it for that event.
     */
    private val performers: Array<AnalyticPerformer> = arrayOf(
        googleAnalyticPerformer,
        firebaseAnalyticPerformer,
        localAnalyticPerformer
    )


    /**
     * Uses the section action. A new AnalyticEvent is built inside the lambda, so each performer
     * gets its own instance and deviceInfo.deviceId is read once per performer.
     */
    fun sendCertificatesClick() {
        performers.forEach { performer ->
            performer.track(
                AnalyticEvent(
                    category = CATEGORY_ADDITIONAL_SECTION,
                    action = ACTION_SECTION_SAKVOYAZH,
                    label = LABEL_NACHATIE_NA_SERTFIKATY,
                    deviceId = deviceInfo.deviceId
                )
            )
        }
    }

    /**
     * Same category and action as sendCertificatesClick; only the label constant differs.
     */
    fun sendUnregisteredCertificatesClick() {
        performers.forEach { performer ->
            performer.track(
                AnalyticEvent(
                    category = CATEGORY_ADDITIONAL_SECTION,
                    action = ACTION_SECTION_SAKVOYAZH,
                    label = LABEL_NACHATIE_NA_SERTFIKATY_NEZAREGISTRIROVANNIY,
                    deviceId = deviceInfo.deviceId,
                )
            )
        }
    }

    /**
     * Sends under the section action, unlike the info-screen taps that follow it, which use the
     * subsection action.
     */
    fun sendInfoClick() {
        performers.forEach { performer ->
            performer.track(
                AnalyticEvent(
                    category = CATEGORY_ADDITIONAL_SECTION,
                    action = ACTION_SECTION_SAKVOYAZH,
                    label = LABEL_NAZHATIE_NA_INFORMATSIYA,
                    deviceId = deviceInfo.deviceId,
                )
            )
        }
    }

    /**
     * First of the methods using ACTION_SUBSECTION_SAKVOYAZH_INFO. Their events share category and
     * action and are told apart only by label.
     */
    fun sendQuestionAnswerClick() {
        performers.forEach { performer ->
            performer.track(
                AnalyticEvent(
                    category = CATEGORY_ADDITIONAL_SECTION,
                    action = ACTION_SUBSECTION_SAKVOYAZH_INFO,
                    label = LABEL_NACHATIE_VOPROS_OTVET,
                    deviceId = deviceInfo.deviceId,
                )
            )
        }
    }

    /**
     * Same category and action as sendQuestionAnswerClick, with its own label.
     */
    fun sendFeedbackClick() {
        performers.forEach { performer ->
            performer.track(
                AnalyticEvent(
                    category = CATEGORY_ADDITIONAL_SECTION,
                    action = ACTION_SUBSECTION_SAKVOYAZH_INFO,
                    label = LABEL_NACHATIE_OBRATNAYA_SVYAZ,
                    deviceId = deviceInfo.deviceId,
                )
            )
        }
    }

    /**
     * Pairs with sendProfileSaveClick. Both carry the subsection action, so the two events differ
     * only by label.
     */
    fun sendProfileFormClick() {
        performers.forEach { performer ->
            performer.track(
                AnalyticEvent(
                    category = CATEGORY_ADDITIONAL_SECTION,
                    action = ACTION_SUBSECTION_SAKVOYAZH_INFO,
                    label = LABEL_NAZHATIE_NA_ANKETA,
                    deviceId = deviceInfo.deviceId,
                )
            )
        }
    }

    /**
     * Each call sends a separate event and nothing here drops repeats, so the caller decides how
     * often a save is counted.
     */
    fun sendProfileSaveClick() {
        performers.forEach { performer ->
            performer.track(
                AnalyticEvent(
                    category = CATEGORY_ADDITIONAL_SECTION,
                    action = ACTION_SUBSECTION_SAKVOYAZH_INFO,
                    label = LABEL_SOKHRANENIE_ANKETY,
                    deviceId = deviceInfo.deviceId,
                )
            )
        }
    }

    /**
     * Subsection action, like every method from sendQuestionAnswerClick through
     * sendParticipationTermsClick.
     */
    fun sendHistoryClick() {
        performers.forEach { performer ->
            performer.track(
                AnalyticEvent(
                    category = CATEGORY_ADDITIONAL_SECTION,
                    action = ACTION_SUBSECTION_SAKVOYAZH_INFO,
                    label = LABEL_NAZHATIE_NA_ISTORIYA,
                    deviceId = deviceInfo.deviceId,
                )
            )
        }
    }

    /**
     * Subsection action with the card label; otherwise the same steps as its neighbours.
     */
    fun sendCardClick() {
        performers.forEach { performer ->
            performer.track(
                AnalyticEvent(
                    category = CATEGORY_ADDITIONAL_SECTION,
                    action = ACTION_SUBSECTION_SAKVOYAZH_INFO,
                    label = LABEL_NAZHATIE_NA_O_KARTE,
                    deviceId = deviceInfo.deviceId,
                )
            )
        }
    }

    /**
     * Its label constant holds the same escaped text as LABEL_NACHATIE_NA_PARTNERY, so this event
     * and the one from sendPartnersClick differ only by action.
     */
    fun sendInfoPartnersClick() {
        performers.forEach { performer ->
            performer.track(
                AnalyticEvent(
                    category = CATEGORY_ADDITIONAL_SECTION,
                    action = ACTION_SUBSECTION_SAKVOYAZH_INFO,
                    label = LABEL_NAZHATIE_NA_PARNERY,
                    deviceId = deviceInfo.deviceId,
                )
            )
        }
    }

    /**
     * Subsection action with the policy label constant.
     */
    fun sendPolicyClick() {
        performers.forEach { performer ->
            performer.track(
                AnalyticEvent(
                    category = CATEGORY_ADDITIONAL_SECTION,
                    action = ACTION_SUBSECTION_SAKVOYAZH_INFO,
                    label = LABEL_NAZHATIE_NA_POLITIKA,
                    deviceId = deviceInfo.deviceId,
                )
            )
        }
    }

    /**
     * Subsection action. Its label is the only one whose escaped text contains a literal space as
     * well as underscores.
     */
    fun sendParticipationTermsClick() {
        performers.forEach { performer ->
            performer.track(
                AnalyticEvent(
                    category = CATEGORY_ADDITIONAL_SECTION,
                    action = ACTION_SUBSECTION_SAKVOYAZH_INFO,
                    label = LABEL_NAZHATIE_NA_USLOVIA_UCHASTIYA,
                    deviceId = deviceInfo.deviceId,
                )
            )
        }
    }

    /**
     * Returns to the section action, which it shares with the partner, QR and registration taps
     * below.
     */
    fun sendShareClick() {
        performers.forEach { performer ->
            performer.track(
                AnalyticEvent(
                    category = CATEGORY_ADDITIONAL_SECTION,
                    action = ACTION_SECTION_SAKVOYAZH,
                    label = LABEL_NAZHATIE_NA_AKTSII,
                    deviceId = deviceInfo.deviceId,
                )
            )
        }
    }

    /**
     * Section action. Its label text equals that of sendInfoPartnersClick, so downstream reports
     * need the action to tell the two apart.
     */
    fun sendPartnersClick() {
        performers.forEach { performer ->
            performer.track(
                AnalyticEvent(
                    category = CATEGORY_ADDITIONAL_SECTION,
                    action = ACTION_SECTION_SAKVOYAZH,
                    label = LABEL_NACHATIE_NA_PARTNERY,
                    deviceId = deviceInfo.deviceId,
                )
            )
        }
    }

    /**
     * Mirrors sendPartnersClick with the same category and action; only the label constant
     * differs.
     */
    fun sendUnregisteredPartnersClick() {
        performers.forEach { performer ->
            performer.track(
                AnalyticEvent(
                    category = CATEGORY_ADDITIONAL_SECTION,
                    action = ACTION_SECTION_SAKVOYAZH,
                    label = LABEL_NACHATIE_NA_PARTNERY_NEZAREGISTRIROVANNIY,
                    deviceId = deviceInfo.deviceId,
                )
            )
        }
    }

    /**
     * Section action with the QR label constant.
     */
    fun sendQrClick() {
        performers.forEach { performer ->
            performer.track(
                AnalyticEvent(
                    category = CATEGORY_ADDITIONAL_SECTION,
                    action = ACTION_SECTION_SAKVOYAZH,
                    label = LABEL_NAZHATIE_NA_QR,
                    deviceId = deviceInfo.deviceId,
                )
            )
        }
    }

    /**
     * Last section-action method; it sends the registration label to all three performers.
     */
    fun sendRegistrationClick() {
        performers.forEach { performer ->
            performer.track(
                AnalyticEvent(
                    category = CATEGORY_ADDITIONAL_SECTION,
                    action = ACTION_SECTION_SAKVOYAZH,
                    label = LABEL_REGISTRATSIYA_V_PROGRAMME,
                    deviceId = deviceInfo.deviceId,
                )
            )
        }
    }

    /**
     * Private compile-time string constants written as Unicode escapes. Every event uses the
     * single category, one of two actions and one label per method, so a label edit here changes
     * what every performer records.
     */
    private companion object {
        /**
         * Shared by all seventeen send methods.
         */
        const val CATEGORY_ADDITIONAL_SECTION =
            "\u0414\u043e\u043f\u043e\u043b\u043d\u0438\u0442\u0435\u043b\u044c\u043d\u044b\u0435_\u0440\u0430\u0437\u0434\u0435\u043b\u044b"

        /**
         * Used by eight methods: certificates, unregistered certificates, info, share, partners,
         * unregistered partners, QR and registration.
         */
        const val ACTION_SECTION_SAKVOYAZH =
            "\u0420\u0430\u0437\u0434\u0435\u043b_\u0421\u0410\u041a\u0412\u041e\u042f\u0416"
        /**
         * Used by the other nine methods, sendQuestionAnswerClick through
         * sendParticipationTermsClick.
         */
        const val ACTION_SUBSECTION_SAKVOYAZH_INFO =
            "\u041f\u043e\u0434\u0440\u0430\u0437\u0434\u0435\u043b_\u0421\u0410\u041a\u0412\u041e\u042f\u0416_\u0418\u043d\u0444\u043e"

        const val LABEL_NACHATIE_NA_SERTFIKATY =
            "\u041d\u0430\u0436\u0430\u0442\u0438\u0435_\u043d\u0430_\u0421\u0435\u0440\u0442\u0438\u0444\u0438\u043a\u0430\u0442\u044b"
        const val LABEL_NACHATIE_NA_SERTFIKATY_NEZAREGISTRIROVANNIY =
            "\u041d\u0430\u0436\u0430\u0442\u0438\u0435_\u043d\u0430_\u0421\u0435\u0440\u0442\u0438\u0444\u0438\u043a\u0430\u0442\u044b_\u043d\u0435\u0437\u0430\u0440\u0435\u0433\u0438\u0441\u0442\u0440\u0438\u0440\u043e\u0432\u0430\u043d\u043d\u044b\u0439"
        const val LABEL_NAZHATIE_NA_INFORMATSIYA =
            "\u041d\u0430\u0436\u0430\u0442\u0438\u0435_\u043d\u0430_\u0418\u043d\u0444\u043e\u0440\u043c\u0430\u0446\u0438\u044f"
        const val LABEL_NACHATIE_VOPROS_OTVET =
            "\u041d\u0430\u0436\u0430\u0442\u0438\u0435_\u043d\u0430_\u0412\u043e\u0440\u043e\u0441_\u043e\u0442\u0432\u0435\u0442"
        const val LABEL_NACHATIE_OBRATNAYA_SVYAZ =
            "\u041d\u0430\u0436\u0430\u0442\u0438\u0435_\u043d\u0430_\u041e\u0431\u0440\u0430\u0442\u043d\u0430\u044f_\u0441\u0432\u044f\u0437\u044c"
        const val LABEL_NAZHATIE_NA_ANKETA =
            "\u041d\u0430\u0436\u0430\u0442\u0438\u0435_\u043d\u0430_\u0410\u043d\u043a\u0435\u0442\u0430"
        const val LABEL_SOKHRANENIE_ANKETY =
            "\u0421\u043e\u0445\u0440\u0430\u043d\u0435\u043d\u0438\u0435_\u0430\u043d\u043a\u0435\u0442\u044b"
        const val LABEL_NAZHATIE_NA_ISTORIYA =
            "\u041d\u0430\u0436\u0430\u0442\u0438\u0435_\u043d\u0430_\u0418\u0441\u0442\u043e\u0440\u0438\u044f"
        const val LABEL_NAZHATIE_NA_O_KARTE =
            "\u041d\u0430\u0436\u0430\u0442\u0438\u0435_\u043d\u0430_\u041e_\u043a\u0430\u0440\u0442\u0435"
        /**
         * Its escaped text matches LABEL_NACHATIE_NA_PARTNERY exactly, but the two are separate
         * constants, so editing one leaves the other unchanged.
         */
        const val LABEL_NAZHATIE_NA_PARNERY =
            "\u041d\u0430\u0436\u0430\u0442\u0438\u0435_\u043d\u0430_\u041f\u0430\u0440\u0442\u043d\u0435\u0440\u044b"
        const val LABEL_NAZHATIE_NA_POLITIKA =
            "\u041d\u0430\u0436\u0430\u0442\u0438\u0435_\u043d\u0430_\u041f\u043e\u043b\u0438\u0442\u0438\u043a\u0430"
        /**
         * Contains a plain space where the other labels use only underscores between words.
         */
        const val LABEL_NAZHATIE_NA_USLOVIA_UCHASTIYA =
            "\u041d\u0430\u0436\u0430\u0442\u0438\u0435_\u043d\u0430_\u0423\u0441\u043b\u043e\u0432\u0438\u044f \u0443\u0447\u0430\u0441\u0442\u0438\u044f"
        const val LABEL_NAZHATIE_NA_AKTSII =
            "\u041d\u0430\u0436\u0430\u0442\u0438\u0435_\u043d\u0430_\u0410\u043a\u0446\u0438\u0438"
        const val LABEL_NACHATIE_NA_PARTNERY =
            "\u041d\u0430\u0436\u0430\u0442\u0438\u0435_\u043d\u0430_\u041f\u0430\u0440\u0442\u043d\u0435\u0440\u044b"
        const val LABEL_NACHATIE_NA_PARTNERY_NEZAREGISTRIROVANNIY =
            "\u041d\u0430\u0436\u0430\u0442\u0438\u0435_\u043d\u0430_\u041f\u0430\u0440\u0442\u043d\u0435\u0440\u044b_\u043d\u0435\u0437\u0430\u0440\u0435\u0433\u0438\u0441\u0442\u0440\u0438\u0440\u043e\u0432\u0430\u043d\u043d\u044b\u0439"
        const val LABEL_NAZHATIE_NA_QR =
            "\u041d\u0430\u0436\u0430\u0442\u0438\u0435_\u043d\u0430_qr"
        const val LABEL_REGISTRATSIYA_V_PROGRAMME =
            "\u0420\u0435\u0433\u0438\u0441\u0442\u0440\u0430\u0446\u0438\u044f_\u0432_\u043f\u0440\u043e\u0433\u0440\u0430\u043c\u043c\u0435"
    }
}
