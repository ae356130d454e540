package br.uff.mda.secumltoaac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import br.uff.mda.xess.XESSCompUMLAAC;

import java.util.Set;

import org.junit.Test;

/**
 * The rules of the model instance that the generation rests on.
 */
public class ModelRulesTest {

	@Test
	public void roleHierarchyCycleBreaksInvariants() {
		XESSCompUMLAAC iess = new XESSCompUMLAAC();
		assertTrue(iess.createSecurityDiagram("Cycle"));
		assertTrue(iess.insertRole("A", "A") && iess.insertRole("B", "B") && iess.insertSubRole("A", "B"));
		assertTrue(iess.checkInvariantsSecUML());
		assertTrue(iess.insertSubRole("B", "A"));
		assertFalse(iess.checkInvariantsSecUML());
	}

	@Test
	public void entityReadGrantAndRoleHierarchy() throws Exception {
		SUMLEvalESS sumlEval = new SUMLEvalESS();
		ParserSecUMLFactory.createParser("textual", "examples/bank.txt", sumlEval).ExecuteParser();

		// grantEntityReadAccess("Account", "ClerkAccountRead") covers the reads only
		assertEquals(Set.of("ClerkAccountReadauthorizationConstraint"),
				sumlEval.getAttributeReadConstraints(null, "Account", "balance"));
		assertEquals(Set.of("defaultAuthorizationConstraint"), sumlEval.getAttributeWriteConstraints(null, "Account", "balance"));
		assertEquals("Clerk", sumlEval.getAuthRoleId(null, "ClerkAccountReadauthorizationConstraint"));

		// Supervisor is a subrole of Clerk
		assertTrue(sumlEval.hasHigherRole(null, "Supervisor", "Clerk"));
		assertFalse(sumlEval.hasHigherRole(null, "Clerk", "Supervisor"));
	}
}
