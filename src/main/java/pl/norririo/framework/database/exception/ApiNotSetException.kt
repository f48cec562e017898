/*
 * Throwable whose message tells the developer to add the API meta-data tag to the manifest.
 */
package pl.norririo.framework.database.exception

class ApiNotSetException(cause: Throwable? = null) : Throwable(
    "Api wasn't set. Please add metadata tag into manifest. " +
            "\nExample:<meta-data android:name=\"api_key\" android:value=\"http://guide.example/\" /> ", cause
)
