package app.dravivia.sportcalendarcore.notifications.model

/**
 * Why a call to the notifications server did not give a result.
 */
abstract class Failure {
    /**
     * A failure the server described.
     */
    open class ApiFailure(val description: String) : Failure()

    object UnknownFailure : Failure()
}
