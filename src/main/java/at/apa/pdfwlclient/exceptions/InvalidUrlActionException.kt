/*
 * Plain Exception subclass that carries only a message and no cause.
 */
package at.apa.pdfwlclient.exceptions

class InvalidUrlActionException(message: String) : Exception(message)
