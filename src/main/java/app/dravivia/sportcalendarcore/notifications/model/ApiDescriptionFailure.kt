/*
 * A Failure.ApiFailure carrying a readable description taken from an API error.
 */
package app.dravivia.sportcalendarcore.notifications.model

class ApiDescriptionFailure(description: String) : Failure.ApiFailure(description)
