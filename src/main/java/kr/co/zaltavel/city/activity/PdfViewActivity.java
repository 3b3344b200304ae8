/*
 * Opens a named file in the Downloads folder with PdfRenderer in onCreate and shows its pages in a
 * vertical RecyclerView whose adapter draws each page to a bitmap when it is bound. The activity
 * owns the renderer and the file descriptor under it. closeRenderer closes both together, either
 * when opening fails in onCreate or in onDestroy. The adapter checks for a null renderer, so it
 * shows no pages once they are closed.
 */
package kr.co.zaltavel.city.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.IOException;

import kr.co.zaltavel.city.R;

/**
 * Shows a PDF file from the public Downloads folder, page under page, each page as wide as the
 * screen.
 */
public class PdfViewActivity extends AppCompatActivity {

    private static final String TAG = "PdfViewActivity";
    private static final String PARAM_FILE_NAME = "asil.pdf.file_name";
    private static final String PARAM_TITLE = "asil.pdf.title";

    private ParcelFileDescriptor descriptor;
    private PdfRenderer renderer;

    /**
     * Opens Downloads/fileName under title.
     */
    public static void startAsIntent(Context context, String fileName, String title) {
        Intent intent = new Intent(context, PdfViewActivity.class);
        intent.putExtra(PARAM_FILE_NAME, fileName);
        intent.putExtra(PARAM_TITLE, title);
        // A context that isn't an Activity has no task to start into, so without the new-task flag
        // startActivity would throw.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf_view);

        String fileName = getIntent().getStringExtra(PARAM_FILE_NAME);
        String title = getIntent().getStringExtra(PARAM_TITLE);
        ((TextView) findViewById(R.id.text_title)).setText(title != null ? title : "");
        findViewById(R.id.linear_back).setOnClickListener(v -> finish());

        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                fileName != null ? fileName : "");
        try {
            descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
            renderer = new PdfRenderer(descriptor);
        } catch (IOException | SecurityException e) {
            Log.e(TAG, "cannot open " + file, e);
            Toast.makeText(this, "PDF 파일을 열 수 없습니다.", Toast.LENGTH_SHORT).show();
            // The descriptor may already be open when the renderer constructor fails, so it is
            // closed here too.
            closeRenderer();
            finish();
            return;
        }

        RecyclerView recyclerPdf = findViewById(R.id.recycler_pdf);
        recyclerPdf.setLayoutManager(new LinearLayoutManager(this));
        recyclerPdf.setAdapter(new PageAdapter());
    }

    @Override
    protected void onDestroy() {
        closeRenderer();
        super.onDestroy();
    }

    private void closeRenderer() {
        try {
            // The renderer reads through the descriptor, so it is closed before the descriptor
            // under it.
            if (renderer != null) {
                renderer.close();
            }
            if (descriptor != null) {
                descriptor.close();
            }
        } catch (IOException e) {
            Log.e(TAG, "close failed", e);
        }
        // Nulling both makes a second call, such as onDestroy after a failed onCreate, do nothing,
        // and lets the adapter see that the renderer is gone.
        renderer = null;
        descriptor = null;
    }

    /**
     * One image per page, drawn when the page comes into view.
     */
    private class PageAdapter extends RecyclerView.Adapter<PageAdapter.PageHolder> {

        class PageHolder extends RecyclerView.ViewHolder {
            final ImageView imageView;

            PageHolder(ImageView imageView) {
                super(imageView);
                this.imageView = imageView;
            }
        }

        @NonNull
        @Override
        public PageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            ImageView imageView = new ImageView(parent.getContext());
            imageView.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            imageView.setAdjustViewBounds(true);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            return new PageHolder(imageView);
        }

        @Override
        public void onBindViewHolder(@NonNull PageHolder holder, int position) {
            if (renderer == null) {
                return;
            }
            // PdfRenderer allows only one open page at a time, so each page is closed as soon as
            // it is rendered.
            PdfRenderer.Page page = renderer.openPage(position);
            int width = Math.max(1, getResources().getDisplayMetrics().widthPixels);
            // Keeps the page's aspect ratio at screen width. A 612x792 page on a 1080-pixel screen
            // gives 1080*792/612 = 1397 after integer division; the Math.max guards keep both
            // sizes at least 1.
            int height = Math.max(1, width * page.getHeight() / Math.max(1, page.getWidth()));
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // The page is drawn onto the bitmap as it stands, so it is filled white first or
            // uncovered areas would stay transparent.
            bitmap.eraseColor(Color.WHITE);
            page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            page.close();
            holder.imageView.setImageBitmap(bitmap);
        }

        @Override
        public int getItemCount() {
            return renderer == null ? 0 : renderer.getPageCount();
        }
    }
}
