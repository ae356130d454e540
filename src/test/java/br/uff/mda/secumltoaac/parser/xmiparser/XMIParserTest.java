package br.uff.mda.secumltoaac.parser.xmiparser;

import static org.junit.Assert.assertEquals;

import br.uff.mda.secumltoaac.parser.xmiparser.uml.UMLAssociationClass;
import br.uff.mda.secumltoaac.parser.xmiparser.uml.UMLClass;
import br.uff.mda.secumltoaac.parser.xmiparser.uml.UMLElement;
import br.uff.mda.secumltoaac.parser.xmiparser.uml.UMLOperation;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;

public class XMIParserTest {

    @Test
    public void readsTheBankExample() {
        XMIParser parser = new XMIParser("examples/bank.xmi");
        parser.parse();

        assertEquals("Bank", parser.getModelName());
        assertEquals(Set.of("Account", "Customer"), new HashSet<>(parser.searchStereotypeInClasses("Entity")));
        assertEquals(Set.of("Clerk", "Supervisor", "Auditor"), new HashSet<>(parser.searchStereotypeInClasses("Role")));

        ArrayList<ArrayList<UMLClass>> generalizations = parser.getGeneralizations();
        assertEquals(1, generalizations.size());
        assertEquals("Supervisor", generalizations.get(0).get(0).getName());
        assertEquals("Clerk", generalizations.get(0).get(1).getName());

        // The comments' references to the association classes close after them.
        ArrayList<UMLAssociationClass> associationClasses = parser.getAssociationClasses();
        assertEquals(3, associationClasses.size());
        UMLAssociationClass last = associationClasses.get(2);
        assertEquals("AuditorCustomerName", last.getName());
        assertEquals(List.of("Auditor", "Customer"), last.getAssociatonParticipants());
        assertEquals("ac3", last.getCommentIdRef());
        assertEquals("AuditorCustomerName", parser.getComments().get("ac3").getPermissionIdRef());

        UMLOperation withdraw = parser.getClasses().get("Account").getOperations().get(1);
        List<String> types = new ArrayList<>();
        for (UMLElement parameter : withdraw.getParameters()) {
            types.add(parameter.getName() + ":" + parser.getDataTypes().get(withdraw.getParameterType(parameter.getId())).getName());
        }
        assertEquals(List.of("return:void", "amount:double"), types);
    }
}
