/*
 * Stand-in for the remote tasks service (the "Tasks API v1" REST service that the client library
 * google-api-services-tasks v1-rev41 talks to), for runs and tests on this machine only. All state is
 * kept in memory and is lost on stop; the server listens on loopback (127.0.0.1) only, on an ephemeral
 * port. It is not the real service and not meant to be reached from anywhere else.
 *
 * Serves /tasks/v1/ with what the app's RemoteApi calls: task lists list, insert, update, delete;
 * tasks list (updatedMin, showDeleted, showHidden, paging), get, insert and move (parent, previous),
 * update (PUT replaces the writable fields), delete (tasks are only marked deleted) and clear. Errors
 * have the Google JSON error shape, so the client library throws GoogleJsonResponseException for them.
 * Each user has lists of their own: a request's token names its user (addToken; an unknown token is a
 * user of its own).
 */
package stubs.tasks;

import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.client.util.Data;
import com.google.api.client.util.DateTime;
import com.google.api.services.tasks.model.Task;
import com.google.api.services.tasks.model.TaskList;
import com.google.api.services.tasks.model.TaskLists;
import com.google.api.services.tasks.model.Tasks;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPInputStream;

/**
 * Answers Tasks REST calls from memory. handle reads each exchange, and dispatch, under the
 * server's lock, does the following in order: it applies the test hooks, reads the token, and sets
 * the shared lists field to that user's lists. It then routes by method and path shape (ids turned
 * into *) to the list and task methods. A thrown Failure becomes a JSON error. Unlike the real
 * service, it checks no token with Google, applies no rate limits of its own, and gives a new user
 * no task list at all.
 */
public class TasksServer
{
	private static final String BASE = "/tasks/v1/";
	private static final JsonFactory JSON = JacksonFactory.getDefaultInstance();
	private static final String NEEDS_ACTION = "needsAction";
	private static final String COMPLETED = "completed";

	/** A task list and its tasks (deleted ones included). */
	private static final class Entry
	{
		final TaskList list = new TaskList();
		final Map<String, Task> tasks = new LinkedHashMap<String, Task>();
	}

	/** Ends a request with an HTTP error status. */
	private static final class Failure extends Exception
	{
		private static final long serialVersionUID = 1L;
		final int status;

		Failure(int status, String message)
		{
			super(message);
			this.status = status;
		}
	}

	/** Each user's task lists, and the user of each known token. */
	private final Map<String, Map<String, Entry>> stores = new HashMap<String, Map<String, Entry>>();
	private final Map<String, String> users = new HashMap<String, String>();
	/** The lists of the user whose request is served. */
	private Map<String, Entry> lists;
	private final Set<String> refusedTokens = new HashSet<String>();
	private HttpServer server;
	private String rootUrl;
	private int failStatus;
	/** Shared by all instances: ids are unique across them, as the service's are across accounts. */
	private static long sequence;
	private long lastMillis;
	private long requestMillis;

	public TasksServer()
	{
	}

	/** Binds 127.0.0.1 on an ephemeral port and starts serving. */
	public synchronized void start() throws IOException
	{
		if (server != null)
		{
			throw new IllegalStateException("already started");
		}
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
		server.createContext("/", this::handle);
		server.start();
		rootUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	public synchronized void stop()
	{
		if (server != null)
		{
			server.stop(0);
			server = null;
		}
	}

	public synchronized String getRootUrl()
	{
		return rootUrl;
	}

	/** While non-zero, every request is answered with this status; 0 turns it off. */
	public synchronized void failRequests(int httpStatus)
	{
		failStatus = httpStatus;
	}

	/** Requests authorized with this token act for this user from now on. */
	public synchronized void addToken(String user, String token)
	{
		users.put(token, user);
	}

	/** Requests authorized with this token get 401 from now on. */
	public synchronized void refuseToken(String token)
	{
		refusedTokens.add(token);
	}

	private void handle(HttpExchange exchange) throws IOException
	{
		try
		{
			int status;
			byte[] body;
			try
			{
				Object result;
				synchronized (this)
				{
					requestMillis = 0;
					result = dispatch(exchange);
				}
				status = result == null ? 204 : 200;
				body = result == null ? null : JSON.toByteArray(result);
			}
			catch (Failure failure)
			{
				status = failure.status;
				body = error(status, failure.getMessage());
			}
			catch (IOException | RuntimeException e)
			{
				status = 500;
				body = error(status, String.valueOf(e));
			}
			if (body == null)
			{
				exchange.sendResponseHeaders(status, -1);
			}
			else
			{
				exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
				exchange.sendResponseHeaders(status, body.length);
				OutputStream out = exchange.getResponseBody();
				out.write(body);
				out.close();
			}
		}
		finally
		{
			exchange.close();
		}
	}

	private Object dispatch(HttpExchange exchange) throws Failure, IOException
	{
		byte[] body = readBody(exchange);
		if (failStatus != 0)
		{
			throw new Failure(failStatus, "Failure requested by the test (" + failStatus + ")");
		}
		String authorization = exchange.getRequestHeaders().getFirst("Authorization");
		if (authorization == null || authorization.trim().isEmpty())
		{
			throw new Failure(401, "Login Required");
		}
		// Any non-empty token is accepted once a Bearer or OAuth prefix is stripped. The real
		// service rejects tokens that Google's OAuth servers did not issue or that have expired.
		String token = authorization.trim().replaceFirst("^(?i)(Bearer|OAuth)\\s+", "");
		if (refusedTokens.contains(token))
		{
			throw new Failure(401, "Invalid Credentials");
		}
		lists = stores.computeIfAbsent(users.containsKey(token) ? users.get(token) : token, user -> new LinkedHashMap<String, Entry>());
		String method = exchange.getRequestMethod().toUpperCase();
		Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
		String path = exchange.getRequestURI().getRawPath();
		if (!path.startsWith(BASE))
		{
			throw new Failure(404, "Not Found");
		}
		String[] p = path.substring(BASE.length()).split("/");
		for (int i = 0; i < p.length; i++)
		{
			p[i] = URLDecoder.decode(p[i].replace("+", "%2B"), "UTF-8");
		}
		String[] shape = p.clone();
		for (int i = p[0].equals("lists") ? 1 : 3; i < shape.length; i += 2)
		{
			shape[i] = "*";
		}
		switch (method + " " + String.join("/", shape))
		{
			case "GET users/@me/lists":
				return listLists(query);
			case "POST users/@me/lists":
				return insertList(body);
			case "PUT users/@me/lists/*":
			case "DELETE users/@me/lists/*":
				return taskList(method, findList(p[3]), body);
			case "GET lists/*/tasks":
				return listTasks(findList(p[1]), query);
			case "POST lists/*/tasks":
				return insertTask(findList(p[1]), query, body);
			case "POST lists/*/clear":
				clear(findList(p[1]));
				return null;
			case "GET lists/*/tasks/*":
			case "PUT lists/*/tasks/*":
			case "DELETE lists/*/tasks/*":
				Entry entry = findList(p[1]);
				return task(method, entry, findTask(entry, p[3]), body);
			case "POST lists/*/tasks/*/move":
				Entry in = findList(p[1]);
				Task task = findTask(in, p[3]);
				place(in, task, query.get("parent"), query.get("previous"));
				touch(in, task);
				return task.clone();
			default:
				throw new Failure(404, "Not Found: " + method + " " + path);
		}
	}

	// Task lists

	private TaskLists listLists(Map<String, String> query) throws Failure
	{
		List<TaskList> all = new ArrayList<TaskList>();
		for (Entry entry : lists.values())
		{
			all.add(entry.list.clone());
		}
		TaskLists result = new TaskLists().setKind("tasks#taskLists").setEtag(etag());
		String[] next = new String[1];
		result.setItems(page(all, query, next));
		return result.setNextPageToken(next[0]);
	}

	private TaskList insertList(byte[] body) throws Failure
	{
		TaskList in = parse(body, TaskList.class);
		Entry entry = new Entry();
		// Ids here are a letter plus a shared counter ("L7", "T8"), and idNumber depends on that
		// form to break position ties. The real service's ids are opaque strings with no such
		// form.
		String id = "L" + (++sequence);
		entry.list.setKind("tasks#taskList").setId(id).setTitle(value(in.getTitle()));
		entry.list.setSelfLink(rootUrl + "tasks/v1/users/@me/lists/" + id);
		lists.put(id, entry);
		touchList(entry);
		return entry.list.clone();
	}

	private TaskList taskList(String method, Entry entry, byte[] body) throws Failure
	{
		if (method.equals("DELETE"))
		{
			lists.remove(entry.list.getId());
			return null;
		}
		entry.list.setTitle(value(parse(body, TaskList.class).getTitle()));
		touchList(entry);
		return entry.list.clone();
	}

	// Tasks

	private Tasks listTasks(Entry entry, Map<String, String> query) throws Failure
	{
		boolean showDeleted = flag(query, "showDeleted", false);
		boolean showHidden = flag(query, "showHidden", false);
		Long updatedMin = time(query, "updatedMin");
		List<Task> tree = new ArrayList<Task>();
		addTree(entry, null, tree);
		List<Task> all = new ArrayList<Task>();
		for (Task task : tree)
		{
			if ((showDeleted || !isTrue(task.getDeleted())) && (showHidden || !isTrue(task.getHidden()))
				&& (updatedMin == null || task.getUpdated().getValue() >= updatedMin))
			{
				all.add(task.clone());
			}
		}
		Tasks result = new Tasks().setKind("tasks#tasks").setEtag(etag());
		String[] next = new String[1];
		result.setItems(page(all, query, next));
		return result.setNextPageToken(next[0]);
	}

	private Task insertTask(Entry entry, Map<String, String> query, byte[] body) throws Failure
	{
		Task in = parse(body, Task.class);
		Task task = new Task();
		String id = "T" + (++sequence);
		task.setKind("tasks#task").setId(id).setSelfLink(
			rootUrl + "tasks/v1/lists/" + entry.list.getId() + "/tasks/" + id);
		apply(entry, task, in);
		place(entry, task, query.get("parent"), query.get("previous"));
		entry.tasks.put(id, task);
		touch(entry, task);
		return task.clone();
	}

	private Task task(String method, Entry entry, Task task, byte[] body) throws Failure
	{
		if (method.equals("DELETE"))
		{
			delete(entry, task);
			return null;
		}
		if (method.equals("PUT"))
		{
			apply(entry, task, parse(body, Task.class));
			touch(entry, task);
		}
		return task.clone();
	}

	/** Writes the writable fields of in to task. */
	private void apply(Entry entry, Task task, Task in) throws Failure
	{
		String status = value(in.getStatus()) == null ? NEEDS_ACTION : in.getStatus();
		if (!status.equals(NEEDS_ACTION) && !status.equals(COMPLETED))
		{
			throw new Failure(400, "Invalid value for status: " + status);
		}
		task.setTitle(value(in.getTitle()));
		task.setNotes(value(in.getNotes()));
		task.setDue(value(in.getDue()));
		task.setCompleted(value(in.getCompleted()));
		task.setStatus(status);
		if (status.equals(COMPLETED) && task.getCompleted() == null)
		{
			task.setCompleted(new DateTime(false, now(), 0));
		}
		else if (status.equals(NEEDS_ACTION))
		{
			task.setCompleted(null);
			task.setHidden(null);
		}
		// deleted is taken only when sent: true deletes (with subtasks), false restores this task.
		if (value(in.getDeleted()) != null)
		{
			if (in.getDeleted())
			{
				delete(entry, task);
			}
			else
			{
				task.setDeleted(null);
			}
		}
	}

	/** Puts task under parent (null: top level) right after previous (null: first), renumbering siblings. */
	private void place(Entry entry, Task task, String parent, String previous) throws Failure
	{
		parent = parent == null || parent.isEmpty() ? null : parent;
		previous = previous == null || previous.isEmpty() ? null : previous;
		for (String up = parent; up != null; up = findTask(entry, up).getParent())
		{
			if (up.equals(task.getId()))
			{
				throw new Failure(400, "A task cannot be moved under itself or its subtasks");
			}
		}
		if (parent != null && isTrue(findTask(entry, parent).getDeleted()))
		{
			throw new Failure(404, "Parent task is deleted: " + parent);
		}
		List<Task> siblings = children(entry, parent, false);
		siblings.remove(task);
		int index = 0;
		if (previous != null)
		{
			index = siblings.indexOf(findTask(entry, previous)) + 1;
			if (index == 0)
			{
				throw new Failure(400, "Previous task is not a sibling under the given parent: " + previous);
			}
		}
		siblings.add(index, task);
		task.setParent(parent);
		for (int i = 0; i < siblings.size(); i++)
		{
			String position = String.format("%020d", i);
			Task sibling = siblings.get(i);
			if (!position.equals(sibling.getPosition()))
			{
				sibling.setPosition(position);
				if (sibling != task)
				{
					touch(entry, sibling);
				}
			}
		}
	}

	private void delete(Entry entry, Task task)
	{
		task.setDeleted(true);
		touch(entry, task);
		for (Task child : entry.tasks.values())
		{
			if (task.getId().equals(child.getParent()) && !isTrue(child.getDeleted()))
			{
				delete(entry, child);
			}
		}
	}

	private void clear(Entry entry)
	{
		for (Task task : entry.tasks.values())
		{
			if (COMPLETED.equals(task.getStatus()) && !isTrue(task.getHidden()))
			{
				task.setHidden(true);
				touch(entry, task);
			}
		}
	}

	/** Children of parent (null: top level), deleted ones only if asked, in sibling order. */
	private static List<Task> children(Entry entry, String parent, boolean withDeleted)
	{
		List<Task> result = new ArrayList<Task>();
		for (Task task : entry.tasks.values())
		{
			boolean underParent = parent == null ? task.getParent() == null : parent.equals(task.getParent());
			if (underParent && (withDeleted || !isTrue(task.getDeleted())))
			{
				result.add(task);
			}
		}
		Collections.sort(result, new Comparator<Task>()
		{
			@Override
			public int compare(Task a, Task b)
			{
				int byPosition = a.getPosition().compareTo(b.getPosition());
				return byPosition != 0 ? byPosition : Long.compare(idNumber(a), idNumber(b));
			}
		});
		return result;
	}

	private static long idNumber(Task task)
	{
		return Long.parseLong(task.getId().substring(1));
	}

	/** Adds the subtree under parent (null: top level), deleted tasks included: parents before children. */
	private static void addTree(Entry entry, String parent, List<Task> result)
	{
		for (Task task : children(entry, parent, true))
		{
			result.add(task);
			addTree(entry, task.getId(), result);
		}
	}

	// Helpers

	private Entry findList(String id) throws Failure
	{
		// A user here starts with no lists, so @default gives 404 until a list is inserted. After
		// that it is the first list in insertion order, and DELETE can remove it like any other
		// list. The real service gives every account a default list from the start.
		if (id.equals("@default") && !lists.isEmpty())
		{
			return lists.values().iterator().next();
		}
		Entry entry = lists.get(id);
		if (entry == null)
		{
			throw new Failure(404, "Task list not found: " + id);
		}
		return entry;
	}

	private Task findTask(Entry entry, String id) throws Failure
	{
		Task task = entry.tasks.get(id);
		if (task == null)
		{
			throw new Failure(404, "Task not found: " + id);
		}
		return task;
	}

	private void touch(Entry entry, Task task)
	{
		task.setUpdated(new DateTime(false, now(), 0)).setEtag(etag());
		touchList(entry);
	}

	private void touchList(Entry entry)
	{
		entry.list.setUpdated(new DateTime(false, now(), 0)).setEtag(etag());
	}

	/** Server clock: one time for each changing request, strictly increasing from request to request. */
	private long now()
	{
		if (requestMillis == 0)
		{
			requestMillis = Math.max(System.currentTimeMillis(), lastMillis + 1);
			lastMillis = requestMillis;
		}
		return requestMillis;
	}

	private String etag()
	{
		return "\"e" + (++sequence) + "\"";
	}

	private static <T> List<T> page(List<T> all, Map<String, String> query, String[] next) throws Failure
	{
		int max = 20;
		int start = 0;
		try
		{
			if (query.get("maxResults") != null)
			{
				max = Math.min(100, Integer.parseInt(query.get("maxResults")));
			}
			if (query.get("pageToken") != null)
			{
				// The page token here is a plain offset into the filtered results, for example
				// "20" for the second page of 20. The real service's tokens are opaque strings.
				start = Integer.parseInt(query.get("pageToken"));
			}
		}
		catch (NumberFormatException e)
		{
			throw new Failure(400, "Invalid maxResults or pageToken");
		}
		if (max < 1 || start < 0 || start > all.size())
		{
			throw new Failure(400, "Invalid maxResults or pageToken");
		}
		int end = Math.min(all.size(), start + max);
		next[0] = end < all.size() ? String.valueOf(end) : null;
		return new ArrayList<T>(all.subList(start, end));
	}

	private static boolean flag(Map<String, String> query, String name, boolean otherwise) throws Failure
	{
		String text = query.get(name);
		if (text == null)
		{
			return otherwise;
		}
		if (!text.equals("true") && !text.equals("false"))
		{
			throw new Failure(400, "Invalid value for " + name + ": " + text);
		}
		return text.equals("true");
	}

	private static Long time(Map<String, String> query, String name) throws Failure
	{
		String text = query.get(name);
		try
		{
			return text == null ? null : DateTime.parseRfc3339(text).getValue();
		}
		catch (RuntimeException e)
		{
			throw new Failure(400, "Invalid value for " + name + ": " + text);
		}
	}

	private static boolean isTrue(Boolean value)
	{
		return value != null && value;
	}

	/** The value, or null for absent and for an explicit JSON null. */
	private static <T> T value(T value)
	{
		return value == null || Data.isNull(value) ? null : value;
	}

	private static <T> T parse(byte[] body, Class<T> type) throws Failure
	{
		if (body.length == 0)
		{
			throw new Failure(400, "Request body required");
		}
		try
		{
			return JSON.createJsonParser(new ByteArrayInputStream(body), StandardCharsets.UTF_8).parseAndClose(type);
		}
		catch (IOException | RuntimeException e)
		{
			throw new Failure(400, "Parse Error: " + e.getMessage());
		}
	}

	private static byte[] readBody(HttpExchange exchange) throws IOException
	{
		InputStream in = exchange.getRequestBody();
		if ("gzip".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-Encoding")))
		{
			in = new GZIPInputStream(in);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n = in.read(buffer); n > 0; n = in.read(buffer))
		{
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toByteArray();
	}

	private static Map<String, String> parseQuery(String raw) throws IOException
	{
		Map<String, String> result = new HashMap<String, String>();
		if (raw != null && !raw.isEmpty())
		{
			for (String pair : raw.split("&"))
			{
				int eq = pair.indexOf('=');
				String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
				result.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return result;
	}

	private static byte[] error(int status, String message) throws IOException
	{
		String reason = status == 400 ? "badRequest" : status == 401 ? "authError" : status == 403 ? "forbidden"
			: status == 404 ? "notFound" : status == 429 ? "rateLimitExceeded" : status >= 500 ? "backendError" : "error";
		Map<String, Object> detail = new LinkedHashMap<String, Object>();
		detail.put("domain", "global");
		detail.put("reason", reason);
		detail.put("message", message);
		Map<String, Object> error = new LinkedHashMap<String, Object>();
		error.put("code", status);
		error.put("message", message);
		error.put("errors", Collections.singletonList(detail));
		return JSON.toByteArray(Collections.singletonMap("error", error));
	}
}
