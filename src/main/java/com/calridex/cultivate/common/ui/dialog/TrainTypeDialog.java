/*
 * Shows the names of a list of types in a plain list and hands the tapped TypeResult to the
 * hosting context. The constructor keeps the caller's list, and onCreate maps it to names in the
 * same order. The click handler then maps the row position straight back into that list, so the
 * two must not get out of step.
 */
package com.calridex.cultivate.common.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.calridex.cultivate.R;
import com.calridex.cultivate.common.interfaces.IDialogClickListener;
import com.calridex.cultivate.main.train.model.TypeResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the names of the given types; a pick is passed to the context, which must implement
 * IDialogClickListener, and closes the dialog.
 */
public class TrainTypeDialog extends Dialog implements AdapterView.OnItemClickListener {
    private List<TypeResult> mList;
    private IDialogClickListener mListener;

    public TrainTypeDialog(Context context, List<TypeResult> list) {
        super(context, R.style.myDialogTheme);
        this.mList = list;
        // The cast runs at construction, so a context that does not implement IDialogClickListener
        // fails here with a ClassCastException rather than when an item is tapped.
        this.mListener = (IDialogClickListener) context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_train_type);
        // Names are copied in list order, so row position i always matches mList.get(i) in
        // onItemClick.
        List<String> names = new ArrayList<String>();
        for (TypeResult type : mList) {
            names.add(type.getName());
        }
        ListView listView = (ListView) findViewById(R.id.lv_type);
        listView.setAdapter(new ArrayAdapter<String>(getContext(), R.layout.item_train_type, R.id.tv_type_name, names));
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The listener is called before dismiss(), so it can read dialog state, and the dialog
        // closes after every pick.
        mListener.onDialogClick(mList.get(position));
        dismiss();
    }
}
