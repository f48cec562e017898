/*
 * Successful read outcome holding the text read as its body.
 */
package pl.norririo.framework.database.updater.read

class Success(val body: String) : ReadResult()
