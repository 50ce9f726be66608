/*
 * Drives Publisher against an in-process PublisherServer, whose URL is put into
 * publisher.servletURL before any test runs. Each test publishes or checks a result, then reads
 * back what the server recorded. Errors the server reports come back as CustomException.
 */
package isvu.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hr.fer.zpm.common.CustomException;
import hr.fer.zpm.common.UserException;
import isvu.publisher.PublisherServer;

import java.io.IOException;
import java.net.ConnectException;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** Publisher against the stand-in publishing server. Publisher keeps the URL it read first, so the
 * server is stopped only by the last test. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class PublisherTest {

	private static PublisherServer server;
	/**
	 * Compared for equality with what the server received, so it must survive the round trip
	 * unchanged.
	 */
	private static final List<Map<String, String>> PARAMS = List.of(new HashMap<>(Map.of("sifVU", "36", "akGodina", "2023")));

	@BeforeAll
	static void start() throws IOException {
		// Port 0 asks for any free port, which is why the URL is read back from the server.
		server = new PublisherServer(0);
		System.setProperty("publisher.servletURL", server.getURL());
	}

	@AfterAll
	static void stop() {
		// Called a second time here, since unreachableServer has already stopped the server.
		server.stop();
	}

	@Test
	void publishIsRecorded() throws Exception {
		// The second word of the returned message is the publication id, used to look up the
		// record.
		String message = Publisher.publish("rtLogin", PARAMS, PublisherRequest.TOPIC_NASPROG, false, true);
		PublisherServer.Publication p = server.getPublication(message.split(" ")[1]);
		assertEquals("nasprog", p.request.getTopic());
		assertEquals(PARAMS, p.request.getMaps());
		assertEquals("rtLogin", p.request.getRtOrgJedLoginName());
		// Of the two flags, only the fifth argument is true, and it becomes the remove request.
		assertTrue(p.request.isRemoveRequest());
	}

	@Test
	void publishWithIdAsynchronously() throws Exception {
		// The form taking an id returns a PublisherResponse, still WORKING when returned, and the
		// server records a restore-all request.
		PublisherResponse r = Publisher.publish("rtLogin", PARAMS, PublisherRequest.TOPIC_KALENDAR, true, false, "k1", true);
		assertEquals("k1", r.getObjavaId());
		assertEquals(PublisherResponse.STATUS_WORKING, r.getResultStatus());
		assertTrue(server.getPublication("k1").request.isRestoreAll());
	}

	@Test
	void checkResult() throws Exception {
		Publisher.publish("rtLogin", PARAMS, PublisherRequest.TOPIC_ORGJED, false, false, "o1", false);
		// Publication o1 has already finished by the time its result is checked.
		PublisherResponse r = Publisher.checkResult("rtLogin", PARAMS, "o1");
		assertEquals(PublisherResponse.STATUS_FINISHED_SUCCESS, r.getResultStatus());
		assertTrue(r.getMessage().startsWith("Objava o1 (orgjed, rtLogin"));
	}

	@Test
	void exceptionInResponseIsThrownAgain() {
		CustomException e = assertThrows(CustomException.class, () -> Publisher.publish("rtLogin", PARAMS, "nepoznato", false, false));
		// The server's message is rethrown with its text unchanged.
		assertEquals("Nepoznata tema objave [nepoznato]", e.getMessage());
		e = assertThrows(CustomException.class, () -> Publisher.checkResult("rtLogin", PARAMS, "nema"));
		assertEquals("Nepoznata objava [nema]", e.getMessage());
	}

	@Test
	void errorDescription() {
		CustomException ce = new CustomException("Publisher IO error");
		ce.setNextException(new IOException("veza"));
		// For a CustomException the description adds the chained exception's class and message in
		// brackets; a UserException's message stands alone, and other exceptions get the generic
		// heading.
		assertEquals("Dogodila se pogre\u0161ka\n\nPublisher IO error[java.io.IOException:veza]", Publisher.getErrorDescription(ce));
		assertEquals("Krivi unos", Publisher.getErrorDescription(new UserException("Krivi unos")));
		assertEquals("Dogodila se pogre\u0161ka\n\nx", Publisher.getErrorDescription(new IllegalStateException("x")));
		assertTrue(Publisher.getErrorDescription(new SQLException("tablica ne postoji")).endsWith("tablica ne postoji"));
	}

	@Test
	@Order(Integer.MAX_VALUE)
	void unreachableServer() {
		server.stop();
		CustomException e = assertThrows(CustomException.class, () -> Publisher.checkResult("rtLogin", PARAMS, "o1"));
		// The refused connection is kept as the CustomException's next exception.
		assertTrue(e.getNextException() instanceof ConnectException, String.valueOf(e.getNextException()));
	}
}
