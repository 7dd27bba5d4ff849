package engine;

import android.content.Context;

import com.elsadex.fb.prt.PrintUtility.R;

/**
 * Tells which printer models each spooling engine serves: the model-name patterns come from the
 * app's resources (arrays engine_models_*).
 */
public class EngineProvider {
    private final Context context;

    public EngineProvider(Context context) {
        this.context = context;
    }

    public String[] getEngine(EngineType type) {
        switch (type) {
            case BSdk:
                return context.getResources().getStringArray(R.array.engine_models_bsdk);
            case LSdk:
            default:
                return context.getResources().getStringArray(R.array.engine_models_lsdk);
        }
    }
}
