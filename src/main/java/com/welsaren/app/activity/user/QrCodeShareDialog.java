/*
 * A dialog that shows the qr_share_dialog layout and closes when its share_close_button view is
 * tapped. Each constructor keeps the given context in the context field.
 */
package com.welsaren.app.activity.user;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.welsaren.app.R;

public class QrCodeShareDialog extends Dialog {
	
	Context context;

	public QrCodeShareDialog(Context context, int theme) {
		super(context);
		this.context = context;
	}

	public QrCodeShareDialog(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.qr_share_dialog);
		
		TextView tv = (TextView) this.findViewById(R.id.share_close_button);
		tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// cancel() dismisses the dialog and, as Dialog does, notifies any cancel listener
				// that was set.
				cancel();
			}
		});
	}
	
}
