package com.soltaren.io.protocol.btgoep;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.soltaren.impronto.TestStack;
import com.soltaren.impronto.sim.Adapter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Random;
import java.util.concurrent.FutureTask;

import javax.bluetooth.LocalDevice;
import javax.bluetooth.ServiceRecord;
import javax.microedition.io.Connection;
import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;
import javax.obex.Authenticator;
import javax.obex.ClientSession;
import javax.obex.HeaderSet;
import javax.obex.Operation;
import javax.obex.PasswordAuthentication;
import javax.obex.ResponseCodes;
import javax.obex.ServerRequestHandler;
import javax.obex.SessionNotifier;

import org.belsatro.impl.gcf.ConnectionImpl_btgoep;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import unnamed.AuthenticatingOperation;
import unnamed.HeaderSetImpl;
import unnamed.ObexHeaderSet;
import unnamed.ObexServerConnection;
import unnamed.Packet;

/**
 * S9, S10, S11: OBEX over btgoep, client and server both on the local stack. The other adapter on
 * the radio relays each client link to the local server, since the stack will not dial itself.
 */
public class BtgoepTest {
	@Rule
	public TemporaryFolder radio = new TemporaryFolder();
	private Adapter peer;
	private final List<String> log = new ArrayList<>();

	@Before
	public void start() throws Exception {
		TestStack.start(radio.getRoot());
		peer = new Adapter(radio.getRoot(), TestStack.PEER, "peer", 0);
	}

	@After
	public void stop() {
		peer.close();
	}

	/** The URL of a peer channel whose next link is relayed to the local server's channel. */
	private String relayTo(int localChannel) {
		int listen = peer.listenRfcomm(false);
		TestStack.async(() -> {
			int a = peer.accept(listen), b = peer.connectRfcomm(TestStack.ADDRESS, localChannel);
			for (int[] d : new int[][] {{a, b}, {b, a}})
				TestStack.async(() -> {
					byte[] buf = new byte[4096];
					for (int n; (n = peer.read(d[0], buf, 0, buf.length)) > 0;)
						peer.write(d[1], buf, 0, n);
					return peer.close(d[1]);
				});
			return peer.close(listen);
		});
		return "btgoep://" + TestStack.PEER + ":" + peer.getNumber(listen);
	}

	private static Object id(HeaderSet h) {
		return ((ObexHeaderSet) h).getHeaderValue(ObexHeaderSet.CONNECTION_ID);
	}

	/** Some headers of a set as its receiver sees them (times in seconds), then its connection id. */
	private static String seen(HeaderSet set, int... ids) {
		String s = "";
		for (int id : ids) {
			Object v = ((ObexHeaderSet) set).getHeader(id);
			s += (v instanceof Calendar ? ((Calendar) v).getTimeInMillis() / 1000 : v) + " ";
		}
		return s + id(set);
	}

	@Test
	public void sessionReachesEachHandler() throws Exception {
		byte[] body = new byte[70000]; // more than one packet of the 0xFFFF-byte MTU
		new Random(1).nextBytes(body);
		SessionNotifier notifier = (SessionNotifier) Connector.open("btgoep://localhost:0A0B0C0D0E0F10111213141516171819;name=files");
		ServiceRecord record = LocalDevice.getLocalDevice().getRecord(notifier);
		String url = record.getConnectionURL(ServiceRecord.NOAUTHENTICATE_NOENCRYPT, false);
		assertEquals("btgoep://0011223344AA:1;authenticate=false;encrypt=false;master=false", url);
		FutureTask<Connection> server = TestStack.async(() -> notifier.acceptAndOpen(new ServerRequestHandler() {
			byte[] stored;

			public int onConnect(HeaderSet request, HeaderSet reply) {
				setConnectionID(7);
				reply.setHeader(HeaderSet.DESCRIPTION, "welcome");
				return ResponseCodes.OBEX_HTTP_OK;
			}

			public int onPut(Operation op) {
				try {
					stored = op.openInputStream().readAllBytes();
					log.add("put " + stored.length + " " + op.getType() + " " + op.getLength() + " " + seen(op.getReceivedHeaders(),
							HeaderSet.NAME, HeaderSet.DESCRIPTION, HeaderSet.TIME_ISO_8601, HeaderSet.TIME_4_BYTE, 0x30));
					return ResponseCodes.OBEX_HTTP_CREATED;
				} catch (IOException e) {
					return ResponseCodes.OBEX_HTTP_INTERNAL_ERROR;
				}
			}

			public int onGet(Operation op) {
				try {
					log.add("get " + seen(op.getReceivedHeaders(), HeaderSet.NAME));
					HeaderSet reply = createHeaderSet();
					reply.setHeader(HeaderSet.TYPE, "application/octet-stream");
					op.sendHeaders(reply);
					OutputStream out = op.openOutputStream();
					out.write(stored);
					out.close();
					return ResponseCodes.OBEX_HTTP_OK;
				} catch (IOException e) {
					return ResponseCodes.OBEX_HTTP_INTERNAL_ERROR;
				}
			}

			public int onSetPath(HeaderSet request, HeaderSet reply, boolean backup, boolean create) {
				log.add("setPath " + backup + " " + create + " " + seen(request, HeaderSet.NAME));
				return ResponseCodes.OBEX_HTTP_OK;
			}

			public int onDelete(HeaderSet request, HeaderSet reply) {
				log.add("delete " + seen(request, HeaderSet.NAME));
				return ResponseCodes.OBEX_HTTP_NOT_FOUND;
			}

			public void onDisconnect(HeaderSet request, HeaderSet reply) {
				log.add("disconnect " + seen(request));
			}
		}));
		ClientSession client = (ClientSession) Connector.open(relayTo(1));
		try {
			HeaderSet reply = client.connect(client.createHeaderSet());
			assertEquals(ResponseCodes.OBEX_HTTP_OK, reply.getResponseCode());
			assertEquals("welcome", reply.getHeader(HeaderSet.DESCRIPTION));
			client.setConnectionID((Long) id(reply));

			HeaderSet headers = client.createHeaderSet();
			Calendar time = Calendar.getInstance();
			time.setTimeInMillis(1705302489000L);
			headers.setHeader(HeaderSet.NAME, "a.bin");
			headers.setHeader(HeaderSet.TYPE, "application/octet-stream");
			headers.setHeader(HeaderSet.LENGTH, (long) body.length);
			headers.setHeader(HeaderSet.DESCRIPTION, "random bytes");
			headers.setHeader(HeaderSet.TIME_ISO_8601, time);
			headers.setHeader(HeaderSet.TIME_4_BYTE, time);
			headers.setHeader(0x30, "user header");
			Operation put = client.put(headers);
			OutputStream out = put.openOutputStream();
			out.write(body);
			out.close();
			assertEquals(ResponseCodes.OBEX_HTTP_CREATED, put.getResponseCode());
			put.close();

			headers = client.createHeaderSet();
			headers.setHeader(HeaderSet.NAME, "a.bin");
			Operation get = client.get(headers);
			assertArrayEquals(body, get.openInputStream().readAllBytes());
			assertEquals("application/octet-stream", get.getType());
			assertEquals(ResponseCodes.OBEX_HTTP_OK, get.getResponseCode());
			get.close();

			headers = client.createHeaderSet();
			headers.setHeader(HeaderSet.NAME, "dir");
			assertEquals(ResponseCodes.OBEX_HTTP_OK, client.setPath(headers, true, false).getResponseCode());
			headers = client.createHeaderSet();
			headers.setHeader(HeaderSet.NAME, "a.bin");
			assertEquals(ResponseCodes.OBEX_HTTP_NOT_FOUND, client.delete(headers).getResponseCode());
			assertEquals(ResponseCodes.OBEX_HTTP_OK, client.disconnect(null).getResponseCode());
		} finally {
			client.close();
			server.get().close();
			notifier.close();
		}
		assertEquals(Arrays.asList(
				"put 70000 application/octet-stream 70000 a.bin random bytes 1705302489 1705302489 user header 7",
				"get a.bin 7", "setPath true false dir 7", "delete a.bin 7", "disconnect 7"), log);
	}

	/** Answers a challenge as "me" with its password, and gives that password to check a response. */
	private class Keys implements Authenticator {
		private final String password;

		Keys(String password) {
			this.password = password;
		}

		public PasswordAuthentication onAuthenticationChallenge(String realm, boolean userId, boolean fullAccess) {
			log.add("challenge " + realm + " " + userId + " " + fullAccess);
			return new PasswordAuthentication("me".getBytes(), password.getBytes());
		}

		public byte[] onAuthenticationResponse(byte[] userName) {
			log.add("response " + new String(userName));
			return password.getBytes();
		}
	}

	/** Logs the code a connect answers or the failure it throws, then closes the client and the server session. */
	private void connect(ClientSession client, HeaderSet headers, FutureTask<Connection> session) throws Exception {
		try {
			log.add("connect " + client.connect(headers).getResponseCode());
		} catch (IOException e) {
			log.add(e.getMessage());
		}
		client.close();
		session.get().close();
	}

	@Test
	public void authenticatedConnectThroughTheGcfAdapter() throws Exception {
		ConnectionImpl_btgoep server = new ConnectionImpl_btgoep();
		server.open("btgoep://localhost:1105;name=auth", Connector.READ_WRITE, false);
		try {
			for (String password : new String[] {"wrong", "secret"}) {
				FutureTask<Connection> session = TestStack.async(() -> server.acceptAndOpen(new ServerRequestHandler() {
					boolean challenged;

					public int onConnect(HeaderSet request, HeaderSet reply) {
						if (challenged)
							return ResponseCodes.OBEX_HTTP_OK;
						challenged = true;
						reply.createAuthenticationChallenge("files", true, true);
						return ResponseCodes.OBEX_HTTP_UNAUTHORIZED;
					}

					public void onAuthenticationFailure(byte[] userName) {
						log.add("failure " + new String(userName));
					}
				}, new Keys("secret")));
				ConnectionImpl_btgoep client = new ConnectionImpl_btgoep();
				client.open(relayTo(1), Connector.READ_WRITE, false);
				client.setAuthenticator(new Keys(password));
				connect(client, null, session);
			}
		} finally {
			server.close();
		}
		assertEquals(Arrays.asList("challenge files true true", "response me", "failure me", "authentication failure",
				"challenge files true true", "response me", "connect 160"), log);
	}

	@Test
	public void clientChecksTheServersAnswerToItsChallenge() throws Exception {
		SessionNotifier notifier = (SessionNotifier) Connector.open("btgoep://localhost:1106;name=answer");
		try {
			for (String password : new String[] {"wrong", "secret"}) {
				FutureTask<Connection> session = TestStack.async(() -> notifier.acceptAndOpen(new ServerRequestHandler() {}, new Keys(password)));
				ClientSession client = (ClientSession) Connector.open(relayTo(1));
				client.setAuthenticator(new Keys("secret"));
				HeaderSet headers = client.createHeaderSet();
				headers.createAuthenticationChallenge("client", false, true);
				connect(client, headers, session);
			}
		} finally {
			notifier.close();
		}
		assertEquals(Arrays.asList("challenge client false true", "response me", "authentication failure",
				"challenge client false true", "response me", "connect 160"), log);
	}

	@Test
	public void serverSessionClosesWhenTheClientLeaves() throws Exception {
		SessionNotifier notifier = (SessionNotifier) Connector.open("btgoep://localhost:1107;name=leave");
		FutureTask<Connection> server = TestStack.async(() -> notifier.acceptAndOpen(new ServerRequestHandler() {}));
		ClientSession client = (ClientSession) Connector.open(relayTo(1));
		assertEquals(ResponseCodes.OBEX_HTTP_OK, client.connect(null).getResponseCode());
		client.close();
		ObexServerConnection session = (ObexServerConnection) server.get();
		session.join(5000);
		notifier.close();
		assertTrue(session.isClosed());
	}

	/** Sends a raw OBEX request and returns the opcode and length of the response packet. */
	private static String exchange(OutputStream out, InputStream in, int opcode, byte... body) throws IOException {
		new Packet(opcode, body).write(out);
		Packet reply = Packet.read(in);
		return Integer.toHexString(reply.getOpcode()) + " " + reply.getLength();
	}

	@Test
	public void serverKeepsToThePacketLengthTheClientDeclares() throws Exception {
		SessionNotifier notifier = (SessionNotifier) Connector.open("btgoep://localhost:1108;name=small");
		FutureTask<Connection> server = TestStack.async(() -> notifier.acceptAndOpen(new ServerRequestHandler() {
			public int onGet(Operation op) {
				try (OutputStream out = op.openOutputStream()) {
					out.write(new byte[1000]);
					return ResponseCodes.OBEX_HTTP_OK;
				} catch (IOException e) {
					return ResponseCodes.OBEX_HTTP_INTERNAL_ERROR;
				}
			}
		}));
		StreamConnection link = (StreamConnection) Connector.open(relayTo(1).replace("btgoep", "btspp"));
		OutputStream out = link.openOutputStream();
		InputStream in = link.openInputStream();
		List<String> replies = new ArrayList<>();
		try {
			// connect, OBEX 1.0, no flags, at most 255 bytes a packet
			String reply = exchange(out, in, 0x80, new byte[] {0x10, 0, 0, (byte) 0xFF});
			replies.add(reply);
			do
				replies.add(reply = exchange(out, in, 0x83));
			while (reply.startsWith("90"));
		} finally {
			link.close();
			server.get().close();
			notifier.close();
		}
		assertEquals(Arrays.asList("a0 7", "90 255", "90 255", "90 255", "90 255", "90 10", "90 6", "a0 3"), replies);
	}

	@Test(timeout = 5000)
	public void everyWaiterWakesWhenTheFirstHeadersArrive() throws Exception {
		AuthenticatingOperation op = new AuthenticatingOperation(null);
		HeaderSetImpl headers = new HeaderSetImpl();
		headers.setHeader(HeaderSet.TYPE, "text/plain");
		headers.setHeader(HeaderSet.LENGTH, 5L);
		FutureTask<String> type = TestStack.async(op::getType);
		FutureTask<Long> length = TestStack.async(op::getLength);
		Thread.sleep(200); // both wait for the first headers
		op.setRequestHeaders(headers);
		assertEquals("text/plain 5", type.get() + " " + length.get());
	}
}
