/*
 * Turns an XML report on disk into Issues using the JDK DOM parser. parse walks every file
 * element, rewrites its name relative to the working directory and gathers its error elements
 * through parseIssues. Both loops go through mapElements, and no state is kept between calls.
 */
package io.norvanor.danger.plugins.detekt

import java.io.File
import javax.xml.parsers.DocumentBuilderFactory
import org.w3c.dom.Element

object DetektParser {
    fun parse(filePath: String): Issues {
        val builderFactory = DocumentBuilderFactory.newInstance()
        // Do not resolve external entities or DTDs from the report
        builderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false)
        builderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false)
        builderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false)
        builderFactory.isExpandEntityReferences = false
        val documentBuilder = builderFactory.newDocumentBuilder()
        // A missing or malformed report makes this throw, and the exception reaches the caller.
        val document = documentBuilder.parse(File(filePath))

        val element = document.documentElement
        val fileList = element.getElementsByTagName("file")
        // Because IssueFile is a data class, distinct drops file entries with the same path and
        // issues. For example, working directory /w and name /w/src/A.kt give src/A.kt.
        val issueFiles = fileList.mapElements { e ->
            // Make the reported path relative to the working directory
            val path = e.getAttribute("name")
                .removePrefix(File("").absolutePath)
                .removePrefix(File.separator)
            val errors = e.parseIssues()
            IssueFile(path, errors)
        }.distinct()

        return Issues(issueFiles)
    }

    private fun Element.parseIssues(): List<Issue> {
        val errorList = getElementsByTagName("error")

        // A missing or non-numeric line or column becomes 1. Both warn and warning map to Warning,
        // and any other severity text is kept in Unknown.
        return errorList.mapElements { e ->
            val line = e.getAttribute("line").toIntOrNull() ?: 1
            val column = e.getAttribute("column").toIntOrNull() ?: 1
            val severityLevel = when (val severity = e.getAttribute("severity")) {
                "info" -> SeverityLevel.Info
                "warn", "warning" -> SeverityLevel.Warning
                "error" -> SeverityLevel.Error
                else -> SeverityLevel.Unknown(severity)
            }
            val message = e.getAttribute("message")
            val source = e.getAttribute("source")
            Issue(
                line = line,
                column = column,
                severity = severityLevel,
                message = message,
                sourceRule = source
            )
        }
    }
}
