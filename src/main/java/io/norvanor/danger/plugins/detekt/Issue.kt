/*
 * One reported finding: its position, severity, message and the rule that raised it.
 */
package io.norvanor.danger.plugins.detekt

data class Issue(
    val line: Int,
    val column: Int,
    val severity: SeverityLevel,
    val message: String,
    val sourceRule: String
)
