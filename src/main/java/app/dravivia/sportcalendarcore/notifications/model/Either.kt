package app.dravivia.sportcalendarcore.notifications.model

/**
 * Either a failure (Left) or a result (Right).
 */
sealed class Either<out L, out R> {
    data class Left<out L>(val dataL: L) : Either<L, Nothing>()
    data class Right<out R>(val dataR: R) : Either<Nothing, R>()
}
