/*
 * Stand-in for core.XEOS, the OCL engine that br.uff.mda.xess drives. The real engine is outside
 * code that cannot be had here, so this is a small working replacement written from its callers:
 * it keeps a class diagram (classes, generalizations, attributes, associations and OCL operations)
 * and an object diagram, and evaluates the OCL subset that br.uff.mda.xess and SUMLEvalESS use
 * over the objects really inserted.
 */
package core;

import core.exception.XEOSException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class XEOS {

	private static final List<String> KEYWORDS = Arrays.asList("and", "or", "not", "implies", "if", "then", "else", "endif",
			"true", "false", "null");
	private static final List<String> ITERATORS = Arrays.asList("select", "reject", "collect", "forAll", "exists");
	private static final List<String> COMPARISONS = Arrays.asList("=", "<>", "<", ">", "<=", ">=");

	// 0: nothing, 1: class diagram open, 2: class diagram loaded, 3: object diagram open
	private int state = 0;
	private final Map<String, Cls> classes = new LinkedHashMap<>();
	private final List<Assoc> associations = new ArrayList<>();
	private final Map<String, Obj> objects = new LinkedHashMap<>();

	public int getActualState() {
		return state;
	}

	public void createClassDiagram() throws XEOSException {
		changeState(0, 1, "createClassDiagram");
	}

	public void closeClassDiagram() throws XEOSException {
		changeState(1, 2, "closeClassDiagram");
	}

	public void createObjectDiagram() throws XEOSException {
		changeState(2, 3, "createObjectDiagram");
	}

	public void closeObjectDiagram() throws XEOSException {
		changeState(3, 2, "closeObjectDiagram");
	}

	public void insertClass(String name) throws XEOSException {
		requireState(1, "insertClass");
		if (classes.containsKey(name))
			throw new XEOSException("Class " + name + " already exists");
		classes.put(name, new Cls(name));
	}

	public void insertGeneralization(String child, String parent) throws XEOSException {
		requireState(1, "insertGeneralization");
		cls(child).parents.add(cls(parent));
	}

	public void insertAttribute(String className, String name, String type) throws XEOSException {
		requireState(1, "insertAttribute");
		if (!Arrays.asList("String", "Boolean", "Integer").contains(type))
			throw new XEOSException("Unknown attribute type " + type);
		cls(className).attributes.put(name, type);
	}

	public void insertAssociation(String class1, String role1, String mult1, String mult2, String role2, String class2)
			throws XEOSException {
		requireState(1, "insertAssociation");
		associations.add(new Assoc(new End(role1, cls(class1), mult1), new End(role2, cls(class2), mult2)));
	}

	public boolean insertOperation(String className, String name, String returnType, String body, Object[] params)
			throws XEOSException {
		requireState(1, "insertOperation");
		List<String> names = new ArrayList<>();
		for (Object param : params) {
			if (!(param instanceof String[]))
				throw new XEOSException("Parameters of " + name + " must be {name, type} pairs");
			names.add(((String[]) param)[0]);
		}
		cls(className).operations.put(name, new Op(names, new Parser(body).parseAll()));
		return true;
	}

	public boolean insertObject(String className, String name) throws XEOSException {
		requireState(3, "insertObject");
		name = strip(name);
		if (objects.containsKey(name))
			throw new XEOSException("Object " + name + " already exists");
		objects.put(name, new Obj(name, cls(className)));
		return true;
	}

	public boolean insertValue(String className, String attribute, String object, String value) throws XEOSException {
		requireState(3, "insertValue");
		Obj o = obj(object);
		String type = attributeType(o.cls, attribute);
		if (type == null)
			throw new XEOSException("Class " + o.cls.name + " has no attribute " + attribute);
		Object typed = value;
		if (type.equals("Boolean")) {
			if (!value.equalsIgnoreCase("true") && !value.equalsIgnoreCase("false"))
				throw new XEOSException("Boolean expected for " + attribute + ": " + value);
			typed = Boolean.valueOf(value);
		} else if (type.equals("Integer")) {
			try {
				typed = Integer.valueOf(value.trim());
			} catch (NumberFormatException e) {
				throw new XEOSException("Integer expected for " + attribute + ": " + value);
			}
		}
		o.values.put(attribute, typed);
		return true;
	}

	public boolean insertLink(String class1, String object1, String role1, String role2, String object2, String class2)
			throws XEOSException {
		requireState(3, "insertLink");
		Obj o1 = obj(object1);
		Obj o2 = obj(object2);
		for (Assoc a : associations) {
			Obj[] at = a.place(role1, o1, o2);
			if (a.joins(role1, role2) && conforms(at[0].cls, a.ends[0].cls) && conforms(at[1].cls, a.ends[1].cls)) {
				Link link = new Link(a, at[0], at[1]);
				at[0].links.add(link);
				if (at[1] != at[0])
					at[1].links.add(link);
				return true;
			}
		}
		throw new XEOSException("No association " + role1 + "/" + role2 + " between " + o1.name + " and " + o2.name);
	}

	public void deleteLink(String class1, String object1, String role1, String class2, String object2, String role2)
			throws XEOSException {
		requireState(3, "deleteLink");
		Obj o1 = obj(object1);
		Obj o2 = obj(object2);
		for (Link link : new ArrayList<>(o1.links)) {
			Obj[] at = link.assoc.place(role1, o1, o2);
			if (link.assoc.joins(role1, role2) && link.objs[0] == at[0] && link.objs[1] == at[1]) {
				o1.links.remove(link);
				o2.links.remove(link);
			}
		}
	}

	public Object getValue(String className, String object, String attribute) throws XEOSException {
		return obj(object).values.get(attribute);
	}

	public String query(String expression) throws XEOSException {
		if (state < 2)
			throw new XEOSException("query: the class diagram must be loaded");
		try {
			return format(new Parser(expression).parseAll().eval(null));
		} catch (RuntimeException | StackOverflowError e) {
			throw new XEOSException("Error evaluating " + expression + ": " + e);
		}
	}

	public void exit() {
	}

	public String getVersion() {
		return "core.XEOS stand-in";
	}

	// ----- model -------------------------------------------------------------------------------

	private static class Cls {
		final String name;
		final List<Cls> parents = new ArrayList<>();
		final Map<String, String> attributes = new LinkedHashMap<>();
		final Map<String, Op> operations = new LinkedHashMap<>();

		Cls(String name) {
			this.name = name;
		}
	}

	private static class End {
		final String name;
		final Cls cls;
		final boolean many;

		End(String name, Cls cls, String mult) {
			this.name = name;
			this.cls = cls;
			String upper = mult.contains("..") ? mult.substring(mult.indexOf("..") + 2) : mult;
			this.many = !upper.trim().equals("1");
		}
	}

	private static class Assoc {
		final End[] ends;

		Assoc(End end1, End end2) {
			ends = new End[] { end1, end2 };
		}

		/** o1, which plays role1, and o2 in the order of the ends. */
		Obj[] place(String role1, Obj o1, Obj o2) {
			return ends[0].name.equals(role1) ? new Obj[] { o1, o2 } : new Obj[] { o2, o1 };
		}

		boolean joins(String role1, String role2) {
			return (ends[0].name.equals(role1) && ends[1].name.equals(role2))
					|| (ends[0].name.equals(role2) && ends[1].name.equals(role1));
		}
	}

	private static class Obj {
		final String name;
		final Cls cls;
		final Map<String, Object> values = new LinkedHashMap<>();
		final List<Link> links = new ArrayList<>();

		Obj(String name, Cls cls) {
			this.name = name;
			this.cls = cls;
		}
	}

	private static class Link {
		final Assoc assoc;
		final Obj[] objs;

		Link(Assoc assoc, Obj first, Obj second) {
			this.assoc = assoc;
			this.objs = new Obj[] { first, second };
		}
	}

	private static class Op {
		final List<String> params;
		final Node body;

		Op(List<String> params, Node body) {
			this.params = params;
			this.body = body;
		}
	}

	/** A Set or a Bag; items keep their insertion order. */
	private static class Coll {
		final boolean set;
		final List<Object> items = new ArrayList<>();

		Coll(boolean set) {
			this.set = set;
		}

		Coll add(Object item) {
			if (!set || !contains(item))
				items.add(item);
			return this;
		}

		boolean contains(Object item) {
			for (Object o : items)
				if (same(o, item))
					return true;
			return false;
		}
	}

	/** Variable bindings, chained from the innermost. */
	private static class Env {
		final String name;
		final Object value;
		final Env outer;

		Env(String name, Object value, Env outer) {
			this.name = name;
			this.value = value;
			this.outer = outer;
		}
	}

	private interface Node {
		Object eval(Env env) throws XEOSException;
	}

	// ----- helpers -----------------------------------------------------------------------------

	private void changeState(int from, int to, String call) throws XEOSException {
		requireState(from, call);
		state = to;
	}

	private void requireState(int expected, String call) throws XEOSException {
		if (state != expected)
			throw new XEOSException(call + " is not allowed in state " + state);
	}

	private static String strip(String name) {
		return name.startsWith("@") ? name.substring(1) : name;
	}

	private Cls cls(String name) throws XEOSException {
		Cls c = classes.get(name);
		if (c == null)
			throw new XEOSException("Unknown class " + name);
		return c;
	}

	private Obj obj(String name) throws XEOSException {
		Obj o = objects.get(strip(name));
		if (o == null)
			throw new XEOSException("Unknown object " + name);
		return o;
	}

	private static boolean conforms(Cls c, Cls type) {
		if (c == type)
			return true;
		for (Cls p : c.parents)
			if (conforms(p, type))
				return true;
		return false;
	}

	private static String attributeType(Cls c, String attribute) {
		String type = c.attributes.get(attribute);
		for (int i = 0; type == null && i < c.parents.size(); i++)
			type = attributeType(c.parents.get(i), attribute);
		return type;
	}

	private static Op operation(Cls c, String name) {
		Op op = c.operations.get(name);
		for (int i = 0; op == null && i < c.parents.size(); i++)
			op = operation(c.parents.get(i), name);
		return op;
	}

	/** Objects by identity, values by value, collections of one kind by their elements. */
	private static boolean same(Object a, Object b) {
		if (a == null || b == null)
			return a == b;
		if (a instanceof Obj || b instanceof Obj)
			return a == b;
		if (a instanceof Coll && b instanceof Coll) {
			Coll ca = (Coll) a, cb = (Coll) b;
			if (ca.set != cb.set)
				return false;
			if (ca.set)
				return ca.items.size() == cb.items.size() && ca.items.stream().allMatch(cb::contains);
			List<Object> rest = new ArrayList<>(cb.items);
			for (Object o : ca.items) {
				int i = 0;
				while (i < rest.size() && !same(o, rest.get(i)))
					i++;
				if (i == rest.size())
					return false;
				rest.remove(i);
			}
			return rest.isEmpty();
		}
		return a.equals(b);
	}

	private static boolean truth(Object v) throws XEOSException {
		if (v == null)
			return false;
		if (!(v instanceof Boolean))
			throw new XEOSException("Boolean expected, found " + format(v));
		return (Boolean) v;
	}

	private static Coll asColl(Object v) {
		if (v instanceof Coll)
			return (Coll) v;
		Coll c = new Coll(true);
		return v == null ? c : c.add(v);
	}

	private static String format(Object v) {
		if (v == null)
			return "null";
		if (v instanceof Obj)
			return ((Obj) v).name;
		if (v instanceof String)
			return "'" + v + "'";
		if (v instanceof Coll) {
			StringBuilder sb = new StringBuilder(((Coll) v).set ? "Set{" : "Bag{");
			for (Object o : ((Coll) v).items)
				sb.append(sb.charAt(sb.length() - 1) == '{' ? "" : ",").append(format(o));
			return sb.append("}").toString();
		}
		return v.toString();
	}

	private Coll allInstances(String className) throws XEOSException {
		Cls c = cls(className);
		Coll result = new Coll(true);
		for (Obj o : objects.values())
			if (conforms(o.cls, c))
				result.add(o);
		return result;
	}

	private interface ObjFunction {
		Object apply(Obj o) throws XEOSException;
	}

	/**
	 * Applies f to an object; on null it gives null, on a collection it applies f to each element
	 * and flattens the results into a Bag, leaving out nulls.
	 */
	private Object apply(Object source, String what, ObjFunction f) throws XEOSException {
		if (source == null)
			return null;
		if (source instanceof Coll) {
			Coll bag = new Coll(false);
			for (Object item : ((Coll) source).items) {
				Object v = apply(item, what, f);
				if (v instanceof Coll)
					bag.items.addAll(((Coll) v).items);
				else if (v != null)
					bag.items.add(v);
			}
			return bag;
		}
		if (!(source instanceof Obj))
			throw new XEOSException("Cannot apply " + what + " to " + format(source));
		return f.apply((Obj) source);
	}

	private Object navigate(Obj o, String property) throws XEOSException {
		if (attributeType(o.cls, property) != null)
			return o.values.get(property);
		boolean found = false, many = false;
		Coll result = new Coll(true);
		for (Assoc a : associations)
			for (int i = 0; i < 2; i++) {
				if (!a.ends[i].name.equals(property) || !conforms(o.cls, a.ends[1 - i].cls))
					continue;
				found = true;
				many |= a.ends[i].many;
				for (Link link : o.links)
					if (link.assoc == a && link.objs[1 - i] == o)
						result.add(link.objs[i]);
			}
		if (!found)
			throw new XEOSException("Class " + o.cls.name + " has no property " + property);
		return many ? result : (result.items.isEmpty() ? null : result.items.get(0));
	}

	private Object call(Obj o, String name, List<Object> args) throws XEOSException {
		Op op = operation(o.cls, name);
		if (op == null)
			throw new XEOSException("Class " + o.cls.name + " has no operation " + name);
		if (op.params.size() != args.size())
			throw new XEOSException("Operation " + name + " takes " + op.params.size() + " arguments");
		Env env = new Env("self", o, null);
		for (int i = 0; i < args.size(); i++)
			env = new Env(op.params.get(i), args.get(i), env);
		return op.body.eval(env);
	}

	private Object typeOperation(Object source, String name, String type) throws XEOSException {
		Cls t = cls(type);
		if (source == null)
			return name.equals("oclAsType") ? null : Boolean.FALSE;
		return apply(source, name, o -> {
			if (name.equals("oclIsKindOf"))
				return conforms(o.cls, t);
			if (name.equals("oclIsTypeOf"))
				return o.cls == t;
			return conforms(o.cls, t) ? o : null;
		});
	}

	private Object collectionOperation(Coll c, String name, List<Object> args) throws XEOSException {
		int arity = Arrays.asList("size", "isEmpty", "notEmpty", "asSet").contains(name) ? 0 : 1;
		if (args.size() != arity)
			throw new XEOSException("->" + name + " takes " + arity + " arguments");
		Object arg = arity == 1 ? args.get(0) : null;
		Coll result;
		switch (name) {
		case "size":
			return c.items.size();
		case "isEmpty":
			return c.items.isEmpty();
		case "notEmpty":
			return !c.items.isEmpty();
		case "includes":
			return c.contains(arg);
		case "excludes":
			return !c.contains(arg);
		case "asSet":
			result = new Coll(true);
			c.items.forEach(result::add);
			return result;
		case "including":
			result = new Coll(c.set);
			c.items.forEach(result::add);
			return result.add(arg);
		case "excluding":
			result = new Coll(c.set);
			for (Object o : c.items)
				if (!same(o, arg))
					result.add(o);
			return result;
		case "union":
			Coll other = asColl(arg);
			result = new Coll(c.set && other.set);
			c.items.forEach(result::add);
			other.items.forEach(result::add);
			return result;
		default:
			throw new XEOSException("Unknown collection operation " + name);
		}
	}

	private Object iterate(Coll c, String name, List<String> vars, Node body, Env env) throws XEOSException {
		if (name.equals("forAll") || name.equals("exists"))
			return quantify(c, name.equals("forAll"), vars, 0, body, env);
		if (vars.size() != 1)
			throw new XEOSException("->" + name + " takes one iterator variable");
		Coll result = new Coll(c.set && !name.equals("collect"));
		for (Object item : c.items) {
			Object v = body.eval(new Env(vars.get(0), item, env));
			if (name.equals("collect")) {
				if (v instanceof Coll)
					result.items.addAll(((Coll) v).items);
				else if (v != null)
					result.items.add(v);
			} else if (truth(v) == name.equals("select"))
				result.items.add(item);
		}
		return result;
	}

	private boolean quantify(Coll c, boolean forAll, List<String> vars, int index, Node body, Env env)
			throws XEOSException {
		if (index == vars.size())
			return truth(body.eval(env));
		for (Object item : c.items)
			if (quantify(c, forAll, vars, index + 1, body, new Env(vars.get(index), item, env)) != forAll)
				return !forAll;
		return forAll;
	}

	private Object compare(String op, Object a, Object b) throws XEOSException {
		if (op.equals("="))
			return same(a, b);
		if (op.equals("<>"))
			return !same(a, b);
		int cmp;
		if (a instanceof Integer && b instanceof Integer)
			cmp = ((Integer) a).compareTo((Integer) b);
		else if (a instanceof String && b instanceof String)
			cmp = ((String) a).compareTo((String) b);
		else
			throw new XEOSException("Cannot compare " + format(a) + " " + op + " " + format(b));
		return op.equals("<") ? cmp < 0 : op.equals(">") ? cmp > 0 : op.equals("<=") ? cmp <= 0 : cmp >= 0;
	}

	private Object lookup(Env env, String name) throws XEOSException {
		for (Env e = env; e != null; e = e.outer)
			if (e.name.equals(name))
				return e.value;
		return obj(name);
	}

	// ----- parser ------------------------------------------------------------------------------

	private static List<String> tokenize(String text) throws XEOSException {
		List<String> tokens = new ArrayList<>();
		int i = 0;
		while (i < text.length()) {
			char c = text.charAt(i);
			int j = i + 1;
			if (Character.isWhitespace(c)) {
				i++;
				continue;
			}
			if (c == '\'') {
				j = text.indexOf('\'', i + 1) + 1;
				if (j == 0)
					throw new XEOSException("OCL syntax error: unterminated string in: " + text);
			} else if (Character.isLetterOrDigit(c) || c == '_' || c == '@') {
				while (j < text.length() && (Character.isLetterOrDigit(text.charAt(j)) || text.charAt(j) == '_'))
					j++;
			} else if (text.startsWith("->", i) || text.startsWith("<>", i) || text.startsWith("<=", i)
					|| text.startsWith(">=", i)) {
				j = i + 2;
			} else if ("(){},.|=<>".indexOf(c) < 0) {
				throw new XEOSException("OCL syntax error: unexpected character '" + c + "' in: " + text);
			}
			tokens.add(text.substring(i, j));
			i = j;
		}
		return tokens;
	}

	/**
	 * Recursive descent, from low to high precedence: implies, or, and, comparison, not, postfix
	 * ('.' and '->').
	 */
	private class Parser {
		private final String text;
		private final List<String> tokens;
		private int pos = 0;

		Parser(String text) throws XEOSException {
			this.text = text;
			this.tokens = tokenize(text);
		}

		Node parseAll() throws XEOSException {
			Node n = parseImplies();
			if (pos < tokens.size())
				throw error("unexpected '" + peek() + "'");
			return n;
		}

		private String peek() {
			return pos < tokens.size() ? tokens.get(pos) : "";
		}

		private boolean accept(String token) {
			if (!peek().equals(token))
				return false;
			pos++;
			return true;
		}

		private void expect(String token) throws XEOSException {
			if (!accept(token))
				throw error("'" + token + "' expected");
		}

		private XEOSException error(String message) {
			return new XEOSException("OCL syntax error: " + message + " at token " + (pos + 1) + " in: " + text);
		}

		private boolean isName(String token) {
			return !token.isEmpty() && !KEYWORDS.contains(token)
					&& (Character.isLetter(token.charAt(0)) || token.charAt(0) == '_' || token.charAt(0) == '@');
		}

		private String name() throws XEOSException {
			if (!isName(peek()))
				throw error("name expected");
			return strip(tokens.get(pos++));
		}

		private Node parseImplies() throws XEOSException {
			Node left = parseOr();
			while (accept("implies")) {
				Node a = left, b = parseOr();
				left = env -> !truth(a.eval(env)) || truth(b.eval(env));
			}
			return left;
		}

		private Node parseOr() throws XEOSException {
			Node left = parseAnd();
			while (accept("or")) {
				Node a = left, b = parseAnd();
				left = env -> truth(a.eval(env)) || truth(b.eval(env));
			}
			return left;
		}

		private Node parseAnd() throws XEOSException {
			Node left = parseComparison();
			while (accept("and")) {
				Node a = left, b = parseComparison();
				left = env -> truth(a.eval(env)) && truth(b.eval(env));
			}
			return left;
		}

		private Node parseComparison() throws XEOSException {
			Node left = parseNot();
			String op = peek();
			if (!COMPARISONS.contains(op))
				return left;
			pos++;
			Node right = parseNot();
			return env -> compare(op, left.eval(env), right.eval(env));
		}

		private Node parseNot() throws XEOSException {
			if (accept("not")) {
				Node n = parseNot();
				return env -> !truth(n.eval(env));
			}
			return parsePostfix();
		}

		private List<Node> parseArguments(String close) throws XEOSException {
			List<Node> args = new ArrayList<>();
			if (accept(close))
				return args;
			do
				args.add(parseImplies());
			while (accept(","));
			expect(close);
			return args;
		}

		private List<Object> evaluate(List<Node> args, Env env) throws XEOSException {
			List<Object> values = new ArrayList<>();
			for (Node arg : args)
				values.add(arg.eval(env));
			return values;
		}

		private Node parsePostfix() throws XEOSException {
			String bareName = isName(peek()) ? strip(peek()) : null;
			Node n = parsePrimary();
			while (true) {
				Node source = n;
				if (accept(".")) {
					String property = name();
					if (Arrays.asList("oclIsKindOf", "oclIsTypeOf", "oclAsType").contains(property)) {
						expect("(");
						String type = name();
						expect(")");
						n = env -> typeOperation(source.eval(env), property, type);
					} else if (property.equals("allInstances") && bareName != null) {
						String className = bareName;
						expect("(");
						expect(")");
						n = env -> allInstances(className);
					} else if (accept("(")) {
						List<Node> args = parseArguments(")");
						n = env -> {
							List<Object> values = evaluate(args, env);
							return apply(source.eval(env), property, o -> call(o, property, values));
						};
					} else {
						n = env -> apply(source.eval(env), property, o -> navigate(o, property));
					}
				} else if (accept("->")) {
					String operation = name();
					expect("(");
					if (ITERATORS.contains(operation)) {
						List<String> vars = new ArrayList<>();
						do
							vars.add(name());
						while (accept(","));
						expect("|");
						Node body = parseImplies();
						expect(")");
						n = env -> iterate(asColl(source.eval(env)), operation, vars, body, env);
					} else {
						List<Node> args = parseArguments(")");
						n = env -> collectionOperation(asColl(source.eval(env)), operation, evaluate(args, env));
					}
				} else {
					return n;
				}
				bareName = null;
			}
		}

		private Node parsePrimary() throws XEOSException {
			String token = peek();
			if (token.isEmpty())
				throw error("unexpected end");
			pos++;
			if (Character.isDigit(token.charAt(0))) {
				try {
					Integer value = Integer.valueOf(token);
					return env -> value;
				} catch (NumberFormatException e) {
					throw error("bad number '" + token + "'");
				}
			}
			if (token.startsWith("'")) {
				String value = token.substring(1, token.length() - 1);
				return env -> value;
			}
			switch (token) {
			case "true":
				return env -> Boolean.TRUE;
			case "false":
				return env -> Boolean.FALSE;
			case "null":
				return env -> null;
			case "(":
				Node inner = parseImplies();
				expect(")");
				return inner;
			case "if":
				Node condition = parseImplies();
				expect("then");
				Node then = parseImplies();
				expect("else");
				Node otherwise = parseImplies();
				expect("endif");
				return env -> truth(condition.eval(env)) ? then.eval(env) : otherwise.eval(env);
			default:
			}
			if ((token.equals("Set") || token.equals("Bag")) && accept("{")) {
				boolean set = token.equals("Set");
				List<Node> items = parseArguments("}");
				return env -> {
					Coll c = new Coll(set);
					for (Node item : items)
						c.add(item.eval(env));
					return c;
				};
			}
			pos--;
			String name = name();
			return env -> lookup(env, name);
		}
	}
}
