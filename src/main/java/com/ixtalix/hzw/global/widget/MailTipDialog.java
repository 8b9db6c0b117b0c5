/*
 * Shows a non-cancellable dialog whose two buttons either just close it or copy a fixed support
 * mail address to the clipboard, confirm with a toast and close. All views and listeners are set
 * up once in the constructor, so the dialog is ready to show right after creation.
 */
package com.ixtalix.hzw.global.widget;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtalix.hzw.global.R;
import com.lorriria.driverlibrary.util.ToastUtil;

public class MailTipDialog extends Dialog {

    private static final String TAG = "MailTipDialog";

    private final Context context;
    private ImageView imgClose;
    private TextView tvCopy;

    public MailTipDialog(Context context) {
        super(context, R.style.CustomDialogStyle);
        this.context = context;
        initView();
    }


    private void initView() {
        // Must come before setContentView, since Android rejects window features requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(getContext()).inflate(
                R.layout.dialog_mail, null);
        this.setContentView(view);
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);

        Window window = getWindow();
        if (window != null) {
            // Width is 85% of the screen width in pixels, so 1080 px gives 918 px; height wraps
            // the content.
            int width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.85);
            window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        imgClose = view.findViewById(R.id.img_close);
        tvCopy = view.findViewById(R.id.tv_copy);

        imgClose.setOnClickListener(v -> {
            dismiss();
        });

        // Copies, confirms with a toast, then closes; the context passed to the constructor is
        // used for both the clipboard and the toast.
        tvCopy.setOnClickListener(v -> {
            copyToClipboard(context, "support@mail.example");
            ToastUtil.showMsg(context, context.getString(R.string.str_copy_success));
            dismiss();
        });

    }


    /**
     * Replaces the clipboard's current primary clip with plain text under the label "label".
     */
    public void copyToClipboard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("label", text);
        clipboard.setPrimaryClip(clip);
    }
}
