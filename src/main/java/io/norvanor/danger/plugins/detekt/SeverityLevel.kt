/*
 * Fixed set of report severities, where Unknown keeps any unrecognised severity text as it was.
 */
package io.norvanor.danger.plugins.detekt

sealed class SeverityLevel {
    object Warning : SeverityLevel()
    object Error : SeverityLevel()
    object Info : SeverityLevel()

    data class Unknown(val raw: String) : SeverityLevel()
}
