/*
 * Tests the model layer directly. Some tests check invariants on an XESSCompUMLAAC instance built
 * by hand, and others check the constraints and role links that SUMLEvalESS exposes after parsing
 * textual models. parse writes each textual model to a temporary file and reads it back through
 * the textual parser.
 */
package br.uff.mda.secumltoaac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import br.uff.mda.xess.XESSCompUMLAAC;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Set;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The rules of the model instance that the generation rests on.
 */
public class ModelRulesTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void roleHierarchyCycleBreaksInvariants() {
		XESSCompUMLAAC iess = new XESSCompUMLAAC();
		assertTrue(iess.createSecurityDiagram("Cycle"));
		// Sub-role links from A to B pass every invariant; adding the link from B to A closes a
		// cycle, which checkInvariantsSecUML and checkAllInvariants must both reject.
		assertTrue(iess.insertRole("A", "A") && iess.insertRole("B", "B") && iess.insertSubRole("A", "B"));
		assertTrue(iess.checkInvariantsSecUML());
		assertTrue(iess.checkAllInvariants());
		assertTrue(iess.insertSubRole("B", "A"));
		assertFalse(iess.checkInvariantsSecUML());
		assertFalse(iess.checkAllInvariants());
	}

	@Test
	public void invariantThatCannotBeEvaluatedFails() {
		XESSCompUMLAAC iess = new XESSCompUMLAAC();
		assertTrue(iess.createSecurityDiagram("Unknown"));
		// The invariant names a class the model lacks, so it cannot be evaluated, and that must
		// count as a failed check rather than a pass.
		assertTrue(iess.insertInvariant("secureUmlInvariants", "unknownClass", "Nothing.allInstances()->isEmpty()"));
		assertFalse(iess.checkInvariantsSecUML());
	}

	@Test
	public void entityReadGrantAndRoleHierarchy() throws Exception {
		SUMLEvalESS sumlEval = new SUMLEvalESS();
		ParserSecUMLFactory.createParser("textual", "examples/bank.txt", sumlEval).ExecuteParser();

		// grantEntityReadAccess("Account", "ClerkAccountRead") covers the reads only
		assertEquals(Set.of("ClerkAccountReadauthorizationConstraint"),
				sumlEval.getAttributeReadConstraints(null, "Account", "balance"));
		// Writes to balance keep the default constraint because a read grant does not cover them.
		// Constraint ids are the permission name followed by authorizationConstraint.
		assertEquals(Set.of("defaultAuthorizationConstraint"), sumlEval.getAttributeWriteConstraints(null, "Account", "balance"));
		// The read constraint is tied to the role Clerk.
		assertEquals("Clerk", sumlEval.getAuthRoleId(null, "ClerkAccountReadauthorizationConstraint"));

		// Supervisor is a subrole of Clerk
		assertTrue(sumlEval.hasHigherRole(null, "Supervisor", "Clerk"));
		// The relation goes one way only: Supervisor is below Clerk, but Clerk is not below
		// Supervisor.
		assertFalse(sumlEval.hasHigherRole(null, "Clerk", "Supervisor"));
	}

	@Test
	public void queryFlagAfterSpaceReadsTrue() throws Exception {
		String bank = new String(Files.readAllBytes(Paths.get("examples/bank.txt")));
		// Asserting the original text first makes sure the replace below actually changes the
		// model.
		assertTrue(bank.contains("\"double rate\",true)"));
		SUMLEvalESS sumlEval = parse(bank.replace("\"double rate\",true)", "\"double rate\", true)"));

		// The method id is the entity name followed by the method name.
		assertTrue(sumlEval.getMethodIsQuery(null, "AccountcomputeInterest"));
	}

	@Test
	public void entityGrantsLeaveEntitiesWithLongerNamesAlone() throws Exception {
		// Account and AccountLog share a name prefix. The three entity grants on Account must
		// reach all of Account's members, while every AccountLog member keeps only the default
		// constraint.
		SUMLEvalESS sumlEval = parse("createSecurityDiagram(\"Log\")\n"
				+ "insertEntity(\"Account\", \"Account\")\n"
				+ "insertAttribute(\"Account\", \"balance\", \"balance\", \"double\")\n"
				+ "insertMethod(\"Account\", \"total\", \"total\", \"double\", \"\",true)\n"
				+ "insertMethod(\"Account\", \"close\", \"close\", \"void\", \"\",false)\n"
				+ "insertEntity(\"AccountLog\", \"AccountLog\")\n"
				+ "insertAttribute(\"AccountLog\", \"entry\", \"entry\", \"String\")\n"
				+ "insertMethod(\"AccountLog\", \"count\", \"count\", \"int\", \"\",true)\n"
				+ "insertMethod(\"AccountLog\", \"clear\", \"clear\", \"void\", \"\",false)\n"
				+ "insertRole(\"Clerk\", \"Clerk\")\n"
				+ "insertPermission(\"P\", \"P\")\n"
				+ "insertPermissionAssignment(\"P\", \"Clerk\")\n"
				+ "insertAuthConstraint(\"P\", \"ac\", mkValue(\"OCL\"), mkValue(\"true\"))\n"
				+ "grantEntityFullAccess(\"Account\", \"P\")\n"
				+ "grantEntityReadAccess(\"Account\", \"P\")\n"
				+ "grantEntityUpdateAccess(\"Account\", \"P\")\n");

		Set<String> granted = Set.of("PauthorizationConstraint");
		assertEquals(granted, sumlEval.getAttributeReadConstraints(null, "Account", "balance"));
		assertEquals(granted, sumlEval.getAttributeWriteConstraints(null, "Account", "balance"));
		assertEquals(granted, sumlEval.getMethodConstraints(null, "Account", "total"));
		assertEquals(granted, sumlEval.getMethodConstraints(null, "Account", "close"));
		Set<String> byDefault = Set.of("defaultAuthorizationConstraint");
		assertEquals(byDefault, sumlEval.getAttributeReadConstraints(null, "AccountLog", "entry"));
		assertEquals(byDefault, sumlEval.getAttributeWriteConstraints(null, "AccountLog", "entry"));
		assertEquals(byDefault, sumlEval.getMethodConstraints(null, "AccountLog", "count"));
		assertEquals(byDefault, sumlEval.getMethodConstraints(null, "AccountLog", "clear"));
	}

	private SUMLEvalESS parse(String model) throws Exception {
		// Each call writes to a fresh temporary file, which the TemporaryFolder rule deletes after
		// the test.
		Path file = tmp.newFile().toPath();
		Files.write(file, model.getBytes());
		SUMLEvalESS sumlEval = new SUMLEvalESS();
		ParserSecUMLFactory.createParser("textual", file.toString(), sumlEval).ExecuteParser();
		return sumlEval;
	}
}
