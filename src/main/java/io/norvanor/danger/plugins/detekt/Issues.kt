/*
 * The whole parsed report, with one entry for each distinct reported file.
 */
package io.norvanor.danger.plugins.detekt

data class Issues(
    val files: List<IssueFile>
)
