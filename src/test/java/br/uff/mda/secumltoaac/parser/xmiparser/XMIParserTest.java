/*
 * Runs XMIParser on XMI files and checks what it collects: the model name, classes by stereotype,
 * generalizations as child/parent pairs, association classes linked to comments, and operation
 * parameters resolved through the data-type map. It also checks association ends and class
 * attributes. The first test reads the bank example from the examples folder. The second writes a
 * small inline model to a temporary file, because the parser is constructed from a path.
 */
package br.uff.mda.secumltoaac.parser.xmiparser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import br.uff.mda.secumltoaac.parser.xmiparser.uml.UMLAssociationClass;
import br.uff.mda.secumltoaac.parser.xmiparser.uml.UMLClass;
import br.uff.mda.secumltoaac.parser.xmiparser.uml.UMLElement;
import br.uff.mda.secumltoaac.parser.xmiparser.uml.UMLOperation;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class XMIParserTest {

    /**
     * JUnit creates a fresh folder before each test and deletes it afterwards, so shop.xmi never
     * outlives the test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void readsTheBankExample() throws Exception {
        XMIParser parser = new XMIParser("examples/bank.xmi");
        parser.parse();

        assertEquals("Bank", parser.getModelName());
        // searchStereotypeInClasses returns class names. They are wrapped in a HashSet so the
        // assertion ignores their order.
        assertEquals(Set.of("Account", "Customer"), new HashSet<>(parser.searchStereotypeInClasses("Entity")));
        assertEquals(Set.of("Clerk", "Supervisor", "Auditor"), new HashSet<>(parser.searchStereotypeInClasses("Role")));

        // Each entry is a pair with the child at index 0 and the parent at index 1. Supervisor
        // specializing Clerk gives [Supervisor, Clerk].
        ArrayList<ArrayList<UMLClass>> generalizations = parser.getGeneralizations();
        assertEquals(1, generalizations.size());
        assertEquals("Supervisor", generalizations.get(0).get(0).getName());
        assertEquals("Clerk", generalizations.get(0).get(1).getName());

        // The comments' references to the association classes close after them.
        ArrayList<UMLAssociationClass> associationClasses = parser.getAssociationClasses();
        // Three association classes are expected. Index 2 is the last one parsed,
        // AuditorCustomerName.
        assertEquals(3, associationClasses.size());
        UMLAssociationClass last = associationClasses.get(2);
        assertEquals("AuditorCustomerName", last.getName());
        assertEquals(List.of("Auditor", "Customer"), last.getAssociatonParticipants());
        // The association class refers to its comment by id ("ac3"). The comment found under that
        // key refers back to the association class by name, and the next line checks that round
        // trip.
        assertEquals("ac3", last.getCommentIdRef());
        assertEquals("AuditorCustomerName", parser.getComments().get("ac3").getPermissionIdRef());

        // Index 1 is the second operation of Account in the parser's list, which this test expects
        // to be withdraw.
        UMLOperation withdraw = parser.getClasses().get("Account").getOperations().get(1);
        List<String> types = new ArrayList<>();
        for (UMLElement parameter : withdraw.getParameters()) {
            // A parameter's type takes two lookups: getParameterType maps the parameter id to a
            // data-type id, and getDataTypes maps that id to the data type whose name is read.
            types.add(parameter.getName() + ":" + parser.getDataTypes().get(withdraw.getParameterType(parameter.getId())).getName());
        }
        // The return type appears as a parameter named return, listed before amount.
        assertEquals(List.of("return:void", "amount:double"), types);
    }

    /*
     * An attribute with its own stereotype, one typed by a class, an interface with an operation,
     * association ends without aggregation and a generalization whose parent is the interface.
     */
    private static final String SHOP = """
        <XMI xmi.version="1.2" xmlns:UML="org.omg.xmi.namespace.UML"><XMI.content>
        <UML:Model xmi.id="Shop" name="Shop"><UML:Namespace.ownedElement>
          <UML:Stereotype xmi.id="st.Entity" name="Entity"/>
          <UML:Stereotype xmi.id="st.key" name="key"/>
          <UML:DataType xmi.id="String" name="String"/>
          <UML:Class xmi.id="Customer" name="Customer">
            <UML:ModelElement.stereotype><UML:Stereotype xmi.idref="st.Entity"/></UML:ModelElement.stereotype>
          </UML:Class>
          <UML:Class xmi.id="Order" name="Order">
            <UML:ModelElement.stereotype><UML:Stereotype xmi.idref="st.Entity"/></UML:ModelElement.stereotype>
            <UML:Classifier.feature>
              <UML:Attribute xmi.id="Order.code" name="code">
                <UML:ModelElement.stereotype><UML:Stereotype xmi.idref="st.key"/></UML:ModelElement.stereotype>
                <UML:StructuralFeature.type><UML:DataType xmi.idref="String"/></UML:StructuralFeature.type>
              </UML:Attribute>
              <UML:Attribute xmi.id="Order.buyer" name="buyer">
                <UML:StructuralFeature.type><UML:Class xmi.idref="Customer"/></UML:StructuralFeature.type>
              </UML:Attribute>
              <UML:Attribute xmi.id="Order.note" name="note">
                <UML:StructuralFeature.type><UML:DataType xmi.idref="String"/></UML:StructuralFeature.type>
              </UML:Attribute>
            </UML:Classifier.feature>
          </UML:Class>
          <UML:Interface xmi.id="Priced" name="Priced">
            <UML:Classifier.feature><UML:Operation xmi.id="Priced.price" name="price"/></UML:Classifier.feature>
          </UML:Interface>
          <UML:Association xmi.id="OrderCustomer" name=""><UML:Association.connection>
            <UML:AssociationEnd xmi.id="OrderCustomer.orders" name="orders">
              <UML:AssociationEnd.participant><UML:Class xmi.idref="Order"/></UML:AssociationEnd.participant>
            </UML:AssociationEnd>
            <UML:AssociationEnd xmi.id="OrderCustomer.buyer" name="buyer">
              <UML:AssociationEnd.participant><UML:Class xmi.idref="Customer"/></UML:AssociationEnd.participant>
            </UML:AssociationEnd>
          </UML:Association.connection></UML:Association>
          <UML:Generalization xmi.id="OrderPriced">
            <UML:Generalization.child><UML:Class xmi.idref="Order"/></UML:Generalization.child>
            <UML:Generalization.parent><UML:Interface xmi.idref="Priced"/></UML:Generalization.parent>
          </UML:Generalization>
        </UML:Namespace.ownedElement></UML:Model>
        </XMI.content></XMI>
        """;

    @Test
    public void keepsClassFeaturesApartFromReferencesAndInterfaces() throws Exception {
        File file = tmp.newFile("shop.xmi");
        // The inline model is written to disk because XMIParser takes a file path rather than a
        // string.
        Files.write(file.toPath(), SHOP.getBytes());
        XMIParser parser = new XMIParser(file.getPath());
        parser.parse();

        // The association has an empty name but is still found under its xmi.id, OrderCustomer,
        // with both of its ends.
        assertEquals(2, parser.getAssociationMap().get("OrderCustomer").getAssociationEnds().size());
        // The attribute's stereotype is not the class's.
        assertEquals(Set.of("Customer", "Order"), new HashSet<>(parser.searchStereotypeInClasses("Entity")));
        UMLClass order = parser.getClasses().get("Order");
        // The attribute after the class-typed one still belongs to the class.
        List<String> attributes = new ArrayList<>();
        for (UMLElement attribute : order.getAttributes()) {
            attributes.add(attribute.getName());
        }
        assertEquals(List.of("code", "buyer", "note"), attributes);
        // The interface's operation belongs to no class.
        assertEquals(0, order.getOperations().size());
        // The interface parent is no class.
        ArrayList<UMLClass> generalization = parser.getGeneralizations().get(0);
        // The child slot holds the Order class, which the model declares as a UML:Class.
        assertEquals("Order", generalization.get(0).getName());
        // The parent slot stays null because Priced is declared as a UML:Interface, so the parser
        // has no class to put there.
        assertNull(generalization.get(1));
    }
}
