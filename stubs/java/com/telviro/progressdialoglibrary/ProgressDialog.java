// Stand-in for the bundled progress dialog library's ProgressDialog (its class is missing; its
// binding LayoutProgressdialogBinding and layout layout_progressdialog are given): a dialog whose
// content is layout_progressdialog, showing its indeterminate progress bar and text while shown.
package com.telviro.progressdialoglibrary;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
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
        // Only the indeterminate mode is used: no title, progress value, elapsed time or cancel button.
        binding.titleView.setVisibility(View.GONE);
        binding.progressbarDeterminate.setVisibility(View.GONE);
        binding.textViewDeterminate.setVisibility(View.GONE);
        binding.progressTextView.setVisibility(View.GONE);
        binding.timeElapsedTextView.setVisibility(View.GONE);
        binding.negativeButton.setVisibility(View.GONE);
        binding.progressbarIndeterminate.setVisibility(View.VISIBLE);
        binding.textViewIndeterminate.setVisibility(View.VISIBLE);
        setContentView(binding.getRoot());
    }
}
