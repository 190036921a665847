/*
 * Lets the user pick an image through the system content chooser, or reopen one from the
 * "imageUri" extra, and shows it. Both paths go through showImage, which decodes the Uri into
 * image. It sets imageUri only after a decode succeeds, so whenever image is non-null imageUri is
 * too. getPicture hands image to the base class, and save stores it under type 3 with the Uri
 * string.
 */
package com.calnedor.hang.printer.print;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.calnedor.hang.printer.utils.ToastUtil;
import com.calnedor.rtprinter.R;

import java.io.IOException;
import java.io.InputStream;

/**
 * Picks an image, shows it, prints it scaled to the printer's width and saves its Uri.
 */
public class ImagePrintActivity extends BasePrintActivity {
    /**
     * Request code that matches the picker's reply in onActivityResult to this launch.
     */
    private static final int REQUEST_PICK_IMAGE = 1;

    private ImageView ivImage;
    private Uri imageUri;
    private Bitmap image;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_print);
        ivImage = (ImageView) findViewById(R.id.iv_image);
        findViewById(R.id.btn_pick_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, REQUEST_PICK_IMAGE);
            }
        });
        // opened from Saved content
        if (getExtra("imageUri") != null) {
            // A reopened entry takes the same decode path as a fresh pick, so a Uri that can no
            // longer be read shows the not-found toast.
            showImage(Uri.parse(getExtra("imageUri")));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or one with no data, leaves the current image as it is.
        if (requestCode == REQUEST_PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            showImage(data.getData());
        }
    }

    private void showImage(Uri uri) {
        // try-with-resources closes the stream. openInputStream throws FileNotFoundException, an
        // IOException, for an unreadable Uri, and decodeStream returns null for data that is not
        // an image.
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            image = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            image = null;
        }
        if (image == null) {
            ToastUtil.show(this, R.string.image_not_found);
            return;
        }
        // Set only after a successful decode, so save pairs each bitmap with the Uri it came from.
        imageUri = uri;
        ivImage.setImageBitmap(image);
    }

    @Override
    protected Bitmap getPicture() {
        // Shows the toast, then still returns null so the caller stops.
        if (image == null) {
            ToastUtil.show(this, R.string.tip_nothing_to_print);
        }
        return image;
    }

    @Override
    protected void save() {
        // A non-null picture implies imageUri was set in the same showImage call, so toString
        // cannot hit a null Uri here.
        if (getPicture() != null) {
            saveContent(3, image, imageUri.toString());
        }
    }
}
