// Stand-in for the Facebook SDK 3.x class com.facebook.widget.WebDialog (only its requests dialog): no
// Facebook code and no network. A plain dialog shows the request's message; Send posts the app request
// (its Bundle params, e.g. "data" = a jukebox id) to the stand-in graph of com.facebook.Request, which
// records it under a new id, and reports that id to the listener in a Bundle under "request".
// Cancel (or Back) reports a FacebookOperationCanceledException.
package com.facebook.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;

/**
 * A dialog that reports its outcome to an {@link OnCompleteListener}.
 */
public class WebDialog extends AlertDialog {

	private WebDialog(Context context) {
		super(context);
	}

	/**
	 * Receives the outcome of a dialog: values on success, else an error.
	 */
	public interface OnCompleteListener {
		void onComplete(Bundle values, FacebookException error);
	}

	/**
	 * Builds the app requests dialog.
	 */
	public static class RequestsDialogBuilder {
		private final Context context;
		private final Session session;
		private final Bundle parameters;
		private OnCompleteListener listener;

		public RequestsDialogBuilder(Context context, Session session, Bundle parameters) {
			this.context = context;
			this.session = session;
			this.parameters = parameters;
		}

		public RequestsDialogBuilder setOnCompleteListener(OnCompleteListener listener) {
			this.listener = listener;
			return this;
		}

		public WebDialog build() {
			final WebDialog dialog = new WebDialog(context);
			dialog.setTitle("Send an app request");
			dialog.setMessage(parameters.getString("message"));
			dialog.setButton(BUTTON_POSITIVE, "Send", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface d, int which) {
					send();
				}
			});
			dialog.setButton(BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface d, int which) {
					dialog.cancel();
				}
			});
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface d) {
					complete(null, new FacebookOperationCanceledException("Request cancelled"));
				}
			});
			return dialog;
		}

		/**
		 * Posts the app request; the answer carries its new id.
		 */
		private void send() {
			Request.executeBatchAsync(new Request(session, "me/apprequests", parameters, HttpMethod.POST,
					new Request.Callback() {
						@Override
						public void onCompleted(Response response) {
							if (response.getError() != null) {
								complete(null, new FacebookException(response.getError().getErrorMessage()));
							} else {
								Bundle values = new Bundle();
								values.putString("request", (String) response.getGraphObject().getProperty("request"));
								complete(values, null);
							}
						}
					}));
		}

		private void complete(Bundle values, FacebookException error) {
			if (listener != null) {
				listener.onComplete(values, error);
			}
		}
	}
}
