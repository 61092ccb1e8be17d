// Stand-in for the bundled progress dialog library's ProgressDialog (its class is missing; its
// binding LayoutProgressdialogBinding and layout layout_progressdialog are given): a dialog whose
// content is layout_progressdialog as laid out there (an indeterminate progress bar with its
// text), shown by show() and removed by dismiss().
package com.telviro.progressdialoglibrary;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;

import androidx.appcompat.app.AppCompatDialog;

import com.telviro.progressdialoglibrary.databinding.LayoutProgressdialogBinding;

public class ProgressDialog extends AppCompatDialog {
    private final LayoutProgressdialogBinding binding;

    public ProgressDialog(Context context) {
        super(context);
        // The layout carries its own title view.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        binding = LayoutProgressdialogBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(binding.getRoot());
        // The layout's root spans the width, but a dialog window only wraps its content (the dialog
        // theme sets no minimum width), which would leave the 0dp-wide texts with no width at all.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
