/*
 * Tests how a response's Code decides success, that a login result needs a non-empty UserCode, and
 * that both a 401 answer and a closed port reach the callback's onError. The parser tests reuse
 * one instance across several bodies, so each assertion also checks that getIsOk reflects only the
 * latest parse. The request test shares the one-element result array between post and the
 * anonymous callbacks, and post blocks in waitFor until either callback has written it.
 */
package com.belbemex.asset.app;

import com.belbemex.asset.AppTest;
import com.belbemex.asset.app.context.ApiConstant;
import com.belbemex.asset.app.entity.UserEntity;
import com.belbemex.asset.app.model.SetModel;
import com.belbemex.asset.app.parser.LoginParser;
import com.belbemex.asset.app.parser.StringParser;
import com.bralaren.framework.net.http.Callback;
import com.bralaren.framework.net.http.Entity;

import org.junit.Test;

import java.net.ServerSocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rules logging in rests on: the response envelope, the login result, and the request error paths. */
public class ProtocolTest extends AppTest
{
	@Test
	public void envelopeCodes()
	{
		StringParser parser = new StringParser();
		// parseData returns the Msg text, and 200, 201 and 204 all count as ok.
		assertEquals("saved", parser.parseData("{\"Code\":\"200\",\"Msg\":\"saved\",\"Result\":{}}"));
		assertTrue(parser.getIsOk());
		parser.parseData("{\"Code\":\"201\",\"Msg\":\"\"}");
		assertTrue(parser.getIsOk());
		parser.parseData("{\"Code\":\"204\",\"Msg\":\"\"}");
		assertTrue(parser.getIsOk());
		// A failure after a success, on the same parser, is not reported as ok.
		assertEquals("denied", parser.parseData("{\"Code\":\"403\",\"Msg\":\"denied\"}"));
		assertFalse(parser.getIsOk());
		assertEquals("403", parser.getCode());
		// A body with Code 200 is followed by one with no Code at all, so getIsOk must come from
		// the latest body and must not carry over the earlier 200.
		parser.parseData("{\"Code\":\"200\"}");
		parser.parseData("{\"Msg\":\"no code\"}");
		assertFalse(parser.getIsOk());
	}

	@Test
	public void loginNeedsUserCode()
	{
		LoginParser parser = new LoginParser();
		// Code 200 alone is not enough: an empty UserCode inside Result makes the login parse
		// fail.
		parser.parseData("{\"Code\":\"200\",\"Msg\":\"\",\"Result\":{\"UserCode\":\"\",\"RealName\":\"x\"}}");
		assertFalse(parser.getIsOk());
		UserEntity user = parser.parseData("{\"Code\":\"200\",\"Msg\":\"\",\"Result\":{\"UserCode\":\"u\",\"RealName\":\"x\",\"Company\":\"1\"}}");
		assertTrue(parser.getIsOk());
		assertEquals("1", user.company);
	}

	/**
	 * A one-element array lets the anonymous callback write the outcome. post resets it to null
	 * before each call, so a call never sees the previous outcome.
	 */
	private final String[] result = new String[1];

	private void post() throws Exception
	{
		result[0] = null;
		// A feedback post serves only as some request that needs a logged-in user. SetModel is
		// built with a null argument here.
		new SetModel(null).addFeedback("text", new Callback<String>()
		{
			@Override
			public void onFinish(Entity<String> entity)
			{
				result[0] = "finish";
			}

			@Override
			public void onError(Entity<String> entity)
			{
				result[0] = "error";
			}
		});
		waitFor(() -> result[0] != null);
	}

	@Test
	public void requestErrorsReachOnError() throws Exception
	{
		// Not logged in: the server answers 401.
		UserEntity.get().logout();
		post();
		assertEquals("error", result[0]);

		// A server that is down.
		int port;
		// Binding port 0 lets the system pick a free port. The socket is closed when the block
		// ends, so nothing listens there and the request cannot connect.
		try (ServerSocket socket = new ServerSocket(0))
		{
			port = socket.getLocalPort();
		}
		ApiConstant.get().setBaseUrl("http://127.0.0.1:" + port + "/");
		post();
		assertEquals("error", result[0]);
	}
}
