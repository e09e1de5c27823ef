/*
 * Replacement for the photoeditor library's sample screen EditImageActivity (it ships in no
 * published library version). It opens the photo given in PATH_IMAGE_FOR_EDIT in the library's
 * PhotoEditorView with the brush on; "Save" writes the edited photo over the same file and returns
 * RESULT_OK, back returns RESULT_CANCELED.
 */
package ja.burhanrashid52.photoeditor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;

public class EditImageActivity extends Activity {

    public static final String EXTRA_PATH_IMAGE_FOR_EDIT = "PATH_IMAGE_FOR_EDIT";

    private PhotoEditor photoEditor;
    private String imagePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imagePath = getIntent().getStringExtra(EXTRA_PATH_IMAGE_FOR_EDIT);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        PhotoEditorView photoEditorView = new PhotoEditorView(this);
        photoEditorView.getSource().setImageBitmap(BitmapFactory.decodeFile(imagePath));
        layout.addView(photoEditorView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        Button save = new Button(this);
        save.setText("Save");
        save.setOnClickListener(v -> save());
        layout.addView(save);
        setContentView(layout);

        photoEditor = new PhotoEditor.Builder(this, photoEditorView).build();
        photoEditor.setBrushDrawingMode(true);
    }

    private void save() {
        photoEditor.saveAsFile(imagePath, new PhotoEditor.OnSaveListener() {
            @Override
            public void onSuccess(String savedPath) {
                Intent result = new Intent();
                result.putExtra(EXTRA_PATH_IMAGE_FOR_EDIT, savedPath);
                setResult(RESULT_OK, result);
                finish();
            }

            @Override
            public void onFailure(Exception exception) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }
}
