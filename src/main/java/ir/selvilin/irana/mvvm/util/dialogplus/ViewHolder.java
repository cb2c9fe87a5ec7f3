package ir.selvilin.irana.mvvm.util.dialogplus;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;

/**
 * The content of a DialogPlus: a layout inflated into the dialog when it is created.
 */
public class ViewHolder {
    @LayoutRes
    private final int viewResourceId;
    private View inflatedView;

    public ViewHolder(@LayoutRes int viewResourceId) {
        this.viewResourceId = viewResourceId;
    }

    View inflate(LayoutInflater inflater, ViewGroup parent) {
        inflatedView = inflater.inflate(viewResourceId, parent, false);
        return inflatedView;
    }

    /** The inflated content; null until the dialog is created. */
    public View getInflatedView() {
        return inflatedView;
    }
}
