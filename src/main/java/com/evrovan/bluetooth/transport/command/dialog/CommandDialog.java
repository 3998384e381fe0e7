/*
 * Builds a form dialog from a CommandRequest, with one labelled input per request item. On submit
 * it copies the entered values back into the request and sends the resulting command text through
 * the listener's router. buildDialog creates the inputs in request order and stores them in items,
 * so submit can pair them with the request's items by index. The submit and cancel buttons are
 * wired to separate listener classes that call back into this dialog.
 */
package com.evrovan.bluetooth.transport.command.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evrovan.bluetooth.command.request.CommandRequest;
import com.evrovan.bluetooth.command.request.model.item.OptionItem;
import com.evrovan.bluetooth.command.request.model.item.RangeItem;
import com.evrovan.bluetooth.command.request.model.item.RequestItem;
import com.evrovan.bluetooth.util.ResourceHelper;
import com.evrovan.bluetooth.command.transport.CommandListener;
import com.evrovan.bluetooth.command.transport.ui.ChoiceDialogItem;
import com.evrovan.bluetooth.command.transport.ui.CheckDialogItem;
import com.evrovan.bluetooth.command.transport.ui.DialogItem;
import com.evrovan.bluetooth.command.transport.ui.NumberDialogItem;
import com.evrovan.bluetooth.command.transport.ui.OptionDialogItem;
import com.evrovan.bluetooth.command.transport.ui.RangeDialogItem;
import com.evrovan.bluetooth.command.transport.ui.SpinnerDialogItem;
import com.evrovan.bluetooth.command.transport.ui.TextDialogItem;

import java.util.ArrayList;

public class CommandDialog extends BaseDialog {
	private CommandListener listener;
	/**
	 * Holds DialogItem instances in the same order as request.getItems().
	 */
	private ArrayList items = new ArrayList();
	CommandRequest request; 
	
	public CommandDialog(Context context, CommandListener listener,CommandRequest request) {
		super(context);
		this.listener = listener;
		this.request = request;
	}

	private DialogItem createItem(RequestItem value) {
		DialogItem item = null;
		// Type codes map to input widgets: 0 text, 1 number, 3 range, 4 check, 5 spinner, 6
		// choice.
		switch (value.getType()) {
		case 0:
			// 字符串输入
			item = new TextDialogItem(context);
			break;
		case 1:
			// 数字输入
			item = new NumberDialogItem(context);
			break;
		case 3:
			// 范围输入
		{
			RangeItem range = null;
			// The RangeItem supplies the min and max for the range widget.
			if (value instanceof RangeItem)
				range = (RangeItem) value;
			item = new RangeDialogItem(context);
			((RangeDialogItem) item).setRange(range.getMin(), range.getMax());
		}
			break;
		case 4:
			item = new CheckDialogItem(context);
			break;
		case 5:
			item = new SpinnerDialogItem(context);
			break;
		case 6:
			item = new ChoiceDialogItem(context);
			break;
		}
		// The default value, hint and any options are all set before build is called.
		item.setValue(value.getDefaultValue());
		item.setHint(value.getHint());

		// Only option-style widgets built from an OptionItem receive an option list.
		if (item instanceof OptionDialogItem)
			if (value instanceof OptionItem) {
				OptionItem o = (OptionItem) value;
				((OptionDialogItem) item).setOptions(o.getOptions());
			}
		item.build();
		return item;
	}

	void submit(CommandRequest request) {
		// Index i pairs the i-th widget with the i-th request item, which relies on buildDialog
		// having added them in the same order.
		for (int i = 0; i < items.size(); i++) {
			request.getItems().get(i).setValue(((DialogItem) items.get(i)).getValue());
		}
		// The command text is read only after the entered values have been written back into the
		// request items.
		String cmd = request.getCommand().toString();
		this.listener.getRouter().sendText(cmd);
	}
	@Override
	protected void buildDialog(AlertDialog.Builder builder) {
		builder.setIcon(android.R.drawable.ic_dialog_info);
		builder.setTitle(this.request.getTitle());
		ScrollView view = new ScrollView(context);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		view.addView(layout);
		// Each item adds a label and then its input view to the vertical layout inside the scroll
		// view.
		for (RequestItem item : this.request.getItems()) {
			TextView label = new TextView(context);
			label.setText(item.getLabel());
			DialogItem di = createItem(item);
			layout.addView(label);
			layout.addView(di.getView());
			items.add(di);
		}
		builder.setView(view);
		// Button captions come from string resources looked up by name.
		builder.setPositiveButton(ResourceHelper.getString(context,"gs_submit"),
				new SubmitClickListener(this));
		builder.setNegativeButton(ResourceHelper.getString(context,"gs_cancel"),
				new CancelClickListener(this));

	}

}
