/*
 * One reported file, by path relative to the working directory, with its issues.
 */
package io.norvanor.danger.plugins.detekt

data class IssueFile(
    val filePath: String,
    val errors: List<Issue>
)
