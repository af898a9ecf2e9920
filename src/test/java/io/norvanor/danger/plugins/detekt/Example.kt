package io.norvanor.danger.plugins.detekt

/**
 * Prints each issue of the report named by the first argument as
 * `path:line:column Severity rule: message`.
 */
fun main(args: Array<String>) {
    val issues = DetektParser.parse(args[0])
    for (file in issues.files) {
        for (issue in file.errors) {
            val severity = issue.severity::class.simpleName
            println("${file.filePath}:${issue.line}:${issue.column} $severity ${issue.sourceRule}: ${issue.message}")
        }
    }
}
