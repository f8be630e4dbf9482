package m0;

import java.util.List;

import androidx.datastore.core.DataMigrationInitializer;

import kotlin.jvm.functions.Function2;

/**
 * DataMigrationInitializer: b turns the migrations into the store's one init task.
 */
public final class e_2 {

    public static final e_2 a = new e_2();

    public Function2 b(List migrations) {
        return DataMigrationInitializer.Companion.getInitializer(migrations);
    }
}
