package io.norvanor.danger.plugins.detekt

import java.io.File
import java.io.IOException
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import org.xml.sax.SAXException

class DetektParserTest {
    private fun parse(xml: String): Issues {
        // Each call creates its own file, and deleteOnExit removes it only when the JVM exits, not
        // after the test.
        val report = File.createTempFile("report", ".xml").apply { deleteOnExit() }
        report.writeText(xml)
        return DetektParser.parse(report.path)
    }

    private fun issue(line: Int, column: Int, severity: SeverityLevel) = Issue(line, column, severity, "m", "r")

    @Test
    fun parsesFilesAndErrorsWithRelativePaths() {
        val issues = parse(
            """<checkstyle>
              <file name="${File("").absolutePath}/src/A.kt">
                <error line="3" column="7" severity="warning" message="Too long" source="detekt.LongMethod"/>
              </file>
              <file name="src/B.kt">
                <error line="9" column="2" severity="error" message="Unused" source="detekt.UnusedImports"/>
              </file>
            </checkstyle>"""
        )
        val expected = Issues(
            listOf(
                IssueFile("src/A.kt", listOf(Issue(3, 7, SeverityLevel.Warning, "Too long", "detekt.LongMethod"))),
                IssueFile("src/B.kt", listOf(Issue(9, 2, SeverityLevel.Error, "Unused", "detekt.UnusedImports")))
            )
        )
        assertEquals(expected, issues)
    }

    @Test
    fun mapsSeveritiesAndFallsBackToLineAndColumnOne() {
        val issues = parse(
            """<checkstyle><file name="A.kt">
              <error line="1" column="1" severity="info" message="m" source="r"/>
              <error line="1" column="1" severity="warn" message="m" source="r"/>
              <error line="1" column="1" severity="warning" message="m" source="r"/>
              <error line="1" column="1" severity="error" message="m" source="r"/>
              <error line="1" column="1" severity="style" message="m" source="r"/>
              <error line="1" column="1" message="m" source="r"/>
              <error severity="error" message="m" source="r"/>
              <error line="x" column="y" severity="error" message="m" source="r"/>
            </file></checkstyle>"""
        )
        // Both "warn" and "warning" map to Warning, and "style" becomes Unknown("style"). A
        // missing severity becomes Unknown(""), and a missing or non-numeric line or column ("x",
        // "y") becomes 1.
        val expected = listOf(
            issue(1, 1, SeverityLevel.Info),
            issue(1, 1, SeverityLevel.Warning),
            issue(1, 1, SeverityLevel.Warning),
            issue(1, 1, SeverityLevel.Error),
            issue(1, 1, SeverityLevel.Unknown("style")),
            issue(1, 1, SeverityLevel.Unknown("")),
            issue(1, 1, SeverityLevel.Error),
            issue(1, 1, SeverityLevel.Error)
        )
        // single() also fails the test if the parser splits one file element into several entries.
        assertEquals(expected, issues.files.single().errors)
    }

    @Test
    fun collapsesRepeatedFilesAndKeepsEmptyOnes() {
        val error = """<error line="2" column="3" severity="info" message="m" source="r"/>"""
        val issues = parse(
            """<checkstyle>
              <file name="A.kt">$error</file>
              <file name="B.kt"/>
              <file name="A.kt">$error</file>
            </checkstyle>"""
        )
        // The two A.kt elements with the same error produce one A.kt entry holding one issue, and
        // B.kt keeps its first-seen place with an empty list.
        val expected = listOf(
            IssueFile("A.kt", listOf(issue(2, 3, SeverityLevel.Info))),
            IssueFile("B.kt", emptyList())
        )
        assertEquals(expected, issues.files)
    }

    @Test
    fun throwsOnMissingFileAndMalformedXml() {
        assertFailsWith<IOException> { DetektParser.parse(File("no-such-report.xml").absolutePath) }
        // The unclosed file element must raise SAXException rather than return a partial result.
        assertFailsWith<SAXException> { parse("<checkstyle><file name=\"A.kt\"></checkstyle>") }
    }

    @Test
    fun doesNotLoadAnExternalDtd() {
        // The DOCTYPE names a DTD that does not exist, so this parse succeeds only if the parser
        // never tries to read it.
        val issues = parse(
            """<?xml version="1.0"?>
            <!DOCTYPE checkstyle SYSTEM "no-such-checkstyle.dtd">
            <checkstyle><file name="A.kt"/></checkstyle>"""
        )
        assertEquals(Issues(listOf(IssueFile("A.kt", emptyList()))), issues)
    }
}
