/* Stand-in for the product's publishing servlet that isvu.util.Publisher posts to (not available). */
package isvu.publisher;

import hr.fer.zpm.common.CustomException;
import isvu.util.PublisherRequest;
import isvu.util.PublisherResponse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * An HTTP server on localhost that reads a serialized PublisherRequest and answers a serialized
 * PublisherResponse. A publication (topics nasprog, kalendar, orgjed, orgjedOsnovniPodaci) is recorded
 * under its objavaId, or a new id, and answered as accepted; nothing is generated. Topic
 * objava_check_finished answers the recorded publication of that id. An unknown topic or id is answered
 * with a CustomException in the response.
 */
public class PublisherServer {

	private static final List<String> TOPICS = Arrays.asList(PublisherRequest.TOPIC_NASPROG,
			PublisherRequest.TOPIC_KALENDAR, PublisherRequest.TOPIC_ORGJED, PublisherRequest.TOPIC_ORGJED_OSNOVNO);

	/** One recorded publication: the request (topic, params, who) and when it came. */
	public static class Publication {
		public final String id;
		public final PublisherRequest request;
		public final Date time = new Date();

		Publication(String id, PublisherRequest request) {
			this.id = id;
			this.request = request;
		}
	}

	private final HttpServer server;
	private final Map<String, Publication> publications = new ConcurrentHashMap<String, Publication>();
	private int lastId = 0;

	/** Starts the server on localhost; port 0 takes a free port. */
	public PublisherServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	/** The URL to give as setting publisher.servletURL. */
	public String getURL() {
		return "http://localhost:" + server.getAddress().getPort() + "/publisher";
	}

	public Publication getPublication(String id) {
		return publications.get(id);
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		PublisherResponse response;
		try {
			ObjectInputStream in = new ObjectInputStream(exchange.getRequestBody());
			response = answer((PublisherRequest) in.readObject());
		} catch (ClassNotFoundException e) {
			response = new PublisherResponse(e, null, PublisherResponse.STATUS_FINISHED_ERROR, null);
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		out.writeObject(response);
		out.close();
		exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
		exchange.sendResponseHeaders(200, bytes.size());
		OutputStream body = exchange.getResponseBody();
		bytes.writeTo(body);
		body.close();
	}

	private synchronized PublisherResponse answer(PublisherRequest request) {
		String topic = request.getTopic();
		if (PublisherRequest.TOPIC_OBJAVA_CHECK_FINISHED.equals(topic)) {
			Publication p = publications.get(String.valueOf(request.getObjavaId()));
			if (p == null)
				return error("Nepoznata objava [" + request.getObjavaId() + "]");
			return new PublisherResponse(null, "Objava " + p.id + " (" + p.request.getTopic() + ", "
					+ p.request.getRtOrgJedLoginName() + ", " + p.time + ") zavr\u0161ena",
					PublisherResponse.STATUS_FINISHED_SUCCESS, p.id);
		}
		if (!TOPICS.contains(topic))
			return error("Nepoznata tema objave [" + topic + "]");
		String id = request.getObjavaId() != null ? request.getObjavaId() : String.valueOf(++lastId);
		publications.put(id, new Publication(id, request));
		return new PublisherResponse(null, "Objava " + id + " (" + topic + ") prihva\u0107ena",
				request.isAsinkronaObjava() ? PublisherResponse.STATUS_WORKING : PublisherResponse.STATUS_FINISHED_SUCCESS, id);
	}

	private static PublisherResponse error(String message) {
		return new PublisherResponse(new CustomException(message), message, PublisherResponse.STATUS_FINISHED_ERROR, null);
	}

	/** Starts the server on the port given (default: a free one) and prints the URL setting. */
	public static void main(String[] args) throws IOException {
		PublisherServer s = new PublisherServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println("-Dpublisher.servletURL=" + s.getURL());
	}
}
