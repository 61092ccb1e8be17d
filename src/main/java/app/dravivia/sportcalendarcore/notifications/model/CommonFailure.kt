package app.dravivia.sportcalendarcore.notifications.model

/**
 * Failures any server call can end in.
 */
sealed class CommonFailure : Failure() {
    object NotAuthenticated : CommonFailure()
    object NotAuthorized : CommonFailure()
    object NotFound : CommonFailure()
    object ServerError : CommonFailure()
}
