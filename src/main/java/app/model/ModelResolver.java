package app.model;

import android.content.Context;

import com.elsadex.fb.prt.PrintUtility.R;

import java.util.ArrayList;
import java.util.List;

import app.registry.ComponentRegistry;

/**
 * The model to scan-family table (res/values/models.xml): a model whose name contains an entry of
 * a family's list belongs to that family; any other model of a known maker is Standard.
 */
public class ModelResolver {
    private final Context context;

    public ModelResolver(Context context) {
        this.context = context;
    }

    public ModelType resolveModel(String model) {
        if (model == null || model.isEmpty()) {
            return ModelType.NotSupported;
        }
        for (ModelType type : ModelType.values()) {
            for (String id : getIdsFor(type)) {
                if (model.contains(id)) {
                    return type;
                }
            }
        }
        return ComponentRegistry.getInstance().getDeviceCatalog().isKnown(model)
                ? ModelType.Standard : ModelType.NotSupported;
    }

    public String[] getIdsFor(ModelType type) {
        switch (type) {
            case BSdk:
                return context.getResources().getStringArray(R.array.models_bsdk);
            case OSdk:
                return context.getResources().getStringArray(R.array.models_osdk);
            case LSdk:
                return context.getResources().getStringArray(R.array.models_lsdk);
            case Ftp:
                return context.getResources().getStringArray(R.array.models_ftp);
            default:
                return new String[0];
        }
    }

    public String[] getAllIds() {
        List<String> ids = new ArrayList<>();
        for (ModelType type : ModelType.values()) {
            for (String id : getIdsFor(type)) {
                ids.add(id);
            }
        }
        return ids.toArray(new String[0]);
    }
}
