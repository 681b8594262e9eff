/*
 * Sends print content to a remote printer through the tunnel client and reports the outcome as a
 * PrintStatus promise. The constructor registers a DirectprintingTransform on the current
 * transform context. print then builds, on a new thread, a tunnel request addressed to the server
 * URI, with the content wrapped in an MMRequest under the key "TMMPrintContent". The returned
 * promise resolves with Success when the tunnel answers and with ConnectFailed when it fails, and
 * it receives the tunnel's progress along the way.
 */
package com.drarenor.mobile.engine.directprinting.accesses;

import com.clk.Action;
import com.clk.promises.Progress;
import com.clk.promises.ResultPromise;
import com.drarenor.mobile.engine.directprinting.PrintContent;
import com.drarenor.mobile.engine.directprinting.PrintStatus;
import com.drarenor.mobile.engine.directprinting.RemotePrinter;
import com.drarenor.mobile.engine.directprinting.transform.DirectprintingTransform;
import com.drarenor.mobile.engine.protocol.MMRequest;
import com.drarenor.mobile.engine.transform.TransformContext;
import com.drarenor.mobile.engine.tunnel.TunnelClient;
import com.drarenor.mobile.engine.tunnel.TunnelRequest;
import com.drarenor.mobile.engine.tunnel.TunnelResponse;

import java.net.SocketException;
import java.util.concurrent.TimeoutException;

public class DefaultRemotePrinter extends RemotePrinter {
	public DefaultRemotePrinter(String printerId) {
		super(printerId);
		
		TransformContext.getCurrent().addTransform(new DirectprintingTransform());
	}
	
	@Override
	public ResultPromise<PrintStatus> print(PrintContent content) {
		ResultPromise<PrintStatus> resultPromise = new ResultPromise<PrintStatus>();
		
		// The send starts on a worker thread and print returns the unresolved promise at once, so
		// callers must read the result through the promise's callbacks.
		new Thread(new Runnable() {
			@Override
			public void run() {
				TunnelRequest requestModel = new TunnelRequest(getServerUri());
				MMRequest content_MMRequest = new MMRequest();
				content_MMRequest.setContent("TMMPrintContent", content);
				requestModel.setContent(content_MMRequest);
				
				TunnelClient.getCurrent().send(requestModel)
					.then(new Action.Type1<TunnelResponse>() {
						@Override
						public void raise(TunnelResponse response) throws Exception {
							// Any response counts as success; the response is not inspected and
							// the message is the fixed string given here.
							resultPromise.resolve(
									new PrintStatus(
											getPrinterId(), 
											PrintStatus.State.Success, 
											"TODO"));
						}
					})
					.fail(new Action.Type1<Exception>() {
						@Override
						public void raise(Exception e) throws Exception {
							// Connection-level failures resolve the promise with their message
							if (e instanceof TimeoutException || 
									e instanceof SocketException ||
									(e.getMessage() != null && e.getMessage().contains("StatusCode"))) {
								// Other failures resolve the promise below with the exception text.
								resultPromise.resolve(
										new PrintStatus(
												getPrinterId(), 
												PrintStatus.State.ConnectFailed, 
												e.getMessage()));
							} else {
								// toString puts the exception class name before the message, so
								// even an exception with a null message yields readable text.
								resultPromise.resolve(
										new PrintStatus(
												getPrinterId(), 
												PrintStatus.State.ConnectFailed, 
												e.toString()));
							}
						}
					})
					.progress(new Action.Type1<Progress>() {
						@Override
						public void raise(Progress progress) throws Exception {
							// Progress events from the tunnel pass through unchanged to the
							// caller's promise.
							resultPromise.notify(progress);
						}
					});
			}
		}).start();
		
		return resultPromise;
	}

}
