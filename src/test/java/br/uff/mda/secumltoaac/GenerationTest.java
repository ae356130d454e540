/*
 * Runs the whole generation pipeline on examples/bank.txt and examples/bank.xmi and asserts on the
 * files written under output/. generate clears output/, parses the model and checks the invariants
 * before and after the transformation objects are built, capturing XESS log output meanwhile, and
 * then writes the archives. checkBankOutput then inspects the aspect, entity, role and GraphViz
 * files. The textual test also compiles the generated User and role classes and runs role checks
 * on them through reflection. Both generating tests delete and rewrite output/ in the working
 * directory, so they share that folder.
 */
package br.uff.mda.secumltoaac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import br.uff.mda.secumltoaac.transformer.GraphVizTransformer;
import br.uff.mda.xess.XESS;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Stream;

import javax.tools.ToolProvider;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.SimpleLayout;
import org.apache.log4j.WriterAppender;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs the jobs of SecUMLToACAspect.transform, except the query window, on the bank example in
 * both input forms and checks the generated files.
 */
public class GenerationTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void textualJob() throws Exception {
		checkBankOutput(generate("textual", "examples/bank.txt"));

		// The generated User passes a role check when one of its roles has that role above it.
		ClassLoader generated = compileRolesAndUser();
		// Supervisor lists Clerk among its super roles, as checkBankOutput confirms, so a user
		// holding Auditor and Supervisor passes a Clerk check, while a user holding Auditor alone
		// does not.
		assertTrue(userPasses(generated, "Clerk", "Auditor", "Supervisor"));
		assertFalse(userPasses(generated, "Clerk", "Auditor"));
	}

	@Test
	public void xmiJob() throws Exception {
		// The XMI model must yield the same checked output as the textual one; only the
		// compile-and-run role check is left out.
		checkBankOutput(generate("xmi", "examples/bank.xmi"));
	}

	@Test
	public void unknownParserType() {
		IllegalArgumentException e = assertThrows(IllegalArgumentException.class,
				() -> ParserSecUMLFactory.createParser("uml", "examples/bank.txt", null));
		assertEquals("The parser type uml is not recognized.", e.getMessage());
	}

	@Test
	public void unknownCommandEndsMainWithLineNumber() throws Exception {
		// Main runs in a child JVM with the test classpath because a failed parse ends its
		// process. The child's working directory receives a copy of the logging properties and a
		// properties file that selects the textual parser.
		Path dir = tmp.getRoot().toPath();
		Files.copy(Paths.get("secUMLToACAspectlog.properties"), dir.resolve("secUMLToACAspectlog.properties"));
		Files.write(dir.resolve("secUMLToACAspect.properties"), "parser.type=textual\n".getBytes());
		Files.write(dir.resolve("bad.txt"),
				"createSecurityDiagram(\"Bank\")\ninsertEntity(\"Account\", \"Account\")\nremoveEntity(\"Account\")\n".getBytes());
		Process p = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(), "-cp",
				System.getProperty("java.class.path"), "Main", "bad.txt").directory(dir.toFile()).redirectErrorStream(true)
				.start();
		String out = new String(p.getInputStream().readAllBytes());
		// Status 255 is the low byte of -1 passed to System.exit. The captured output serves as
		// the assertion message, so a failure shows what Main printed.
		assertEquals(out, 255, p.waitFor());
		// The unknown command on the third line must be reported together with its line number.
		assertTrue(out, out.contains("Line 3: java.lang.Exception: bad operation name: removeEntity"));
	}

	/** Parses the model, checks the invariants before and after the transformation and writes output/. */
	private SUMLEvalESS generate(String parserType, String model) throws Exception {
		Path output = Paths.get("output");
		// Paths are deleted deepest first because a folder can only be deleted once it is empty.
		if (Files.exists(output))
			try (Stream<Path> files = Files.walk(output)) {
				files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
			}
		// The invariant reports must show no evaluation error either.
		StringWriter invariantsLog = new StringWriter();
		// Turning additivity off keeps these messages out of the root logger's appenders, and the
		// INFO level lets the invariant reports through to the writer.
		Logger xessLogger = Logger.getLogger(XESS.class);
		xessLogger.setLevel(Level.INFO);
		xessLogger.setAdditivity(false);
		xessLogger.addAppender(new WriterAppender(new SimpleLayout(), invariantsLog));

		SUMLEvalESS sumlEval = new SUMLEvalESS();
		ParserSecUMLFactory.createParser(parserType, model, sumlEval).ExecuteParser();
		// The parsed model must satisfy the invariants before anything is built from it.
		assertTrue(sumlEval.iess.checkInvariantsAllSecUMLCompUML());
		new GraphVizTransformer(sumlEval, null).createGraphVizDiagram();
		List<RClass> classes = new ArrayList<>();
		// The RClass and RRole objects are built before the second invariant check, so that check
		// runs on the model as they leave it.
		for (String entityId : sumlEval.getEntities(null))
			classes.add(new RClass(entityId, sumlEval, null));
		List<RRole> roles = new ArrayList<>();
		for (Object roleId : sumlEval.getRoles(null))
			roles.add(new RRole((String) roleId, sumlEval, null));
		assertTrue(sumlEval.iess.checkInvariantsOnlySecUMLCompUMLAAC());
		// The appender is removed before asserting, so later logging no longer goes into this
		// writer.
		xessLogger.removeAllAppenders();
		assertFalse(invariantsLog.toString(), invariantsLog.toString().contains("ERROR"));

		// Files are written only after both invariant checks and the log check have passed.
		for (RClass c : classes)
			c.generateArchives();
		RRole.generateArchivesGenericRole();
		for (RRole r : roles)
			r.generateArchives();
		new REnv().generateArchives();
		new RUser().generateArchives();
		return sumlEval;
	}

	private void checkBankOutput(SUMLEvalESS sumlEval) throws Exception {
		assertEquals(Set.of("Account", "Customer"), new HashSet<>(sumlEval.getEntities(null)));

		String aspect = read("account/Account_ACAspect.aj");
		assertTrue(aspect, aspect.contains(" pointcut PCgetbalance( Account  self ):\n\t call(double Account.getbalance())"));
		int advice = aspect.indexOf(" before ( Account  self  ) throws Exception:\n PCgetbalance(  self  ){");
		assertTrue(aspect, advice >= 0);
		// Cuts out the getbalance advice up to its closing brace, so the Clerk check below must
		// lie inside that advice.
		String getBalance = aspect.substring(advice, aspect.indexOf("\n }\n", advice));
		assertTrue(getBalance, getBalance.contains(
				"if ( caller.verifyRoleHierarchy(Clerk.class)) {\n\t\tif ( (self.getbalance() < 10000) ) return ;"));
		assertTrue(aspect, aspect.contains(" pointcut PCwithdraw( Account  self , double amount):\n"
				+ "\tcall(void Account.withdraw( double))\n\t\t&& target( self )&&args(amount);"));
		assertTrue(aspect, aspect.contains("if ( caller.verifyRoleHierarchy(Supervisor.class)) {\n\t\tif ( (amount <= 5000) )"));
		// setbalance and the constructor are left to the default permission
		assertFalse(aspect, aspect.contains("PCsetbalance"));
		assertFalse(aspect, aspect.contains("PCAccount"));

		String customer = read("customer/Customer.java");
		assertTrue(customer, customer.contains("protected List<Account> accounts;"));
		// The hierarchy runs one way only: Supervisor names Clerk as a super role, and Clerk does
		// not name Supervisor.
		assertTrue(read("role/Supervisor.java").contains("this.superRoles.add(Clerk.class);"));
		assertFalse(read("role/Clerk.java").contains("Supervisor.class"));
		String dot = read("graphviz.dot");
		assertTrue(dot, dot.contains("entityAccount[label=") && dot.contains("entityCustomer[label="));
	}

	private ClassLoader compileRolesAndUser() throws Exception {
		Path classes = tmp.newFolder().toPath();
		// Compiles User together with every generated role source; a return value of 0 from the
		// compiler means success.
		List<String> args = new ArrayList<>(List.of("-d", classes.toString(), "output/user/User.java"));
		try (Stream<Path> roles = Files.list(Paths.get("output", "role"))) {
			roles.forEach(role -> args.add(role.toString()));
		}
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, args.toArray(new String[0])));
		// The loader's parent is the system class loader, so only the generated classes come from
		// the temporary folder.
		return new URLClassLoader(new URL[] { classes.toUri().toURL() });
	}

	private boolean userPasses(ClassLoader generated, String required, String... roles) throws Exception {
		// Builds a user named alice, adds one new instance of each listed role, and returns
		// whether she passes a check for the required role class.
		Class<?> user = generated.loadClass("user.User");
		Object alice = user.getConstructor(String.class).newInstance("alice");
		for (String role : roles)
			user.getMethod("addRole", generated.loadClass("role.Role")).invoke(alice,
					generated.loadClass("role." + role).getConstructor().newInstance());
		return (Boolean) user.getMethod("verifyRoleHierarchy", Class.class).invoke(alice, generated.loadClass("role." + required));
	}

	private String read(String file) throws IOException {
		return new String(Files.readAllBytes(Paths.get("output", file)));
	}
}
