/*
 * Holds the settings for one database: the Android context, an optional file name, a schema
 * version and the table metadata resolved from entity classes. The Builder collects these values,
 * and build takes a snapshot of them. The package-private accessors feed SimpleDb, SchemaBuilder
 * and SimpleDao. table(clazz) is the lookup that each DAO operation goes through, and it fails for
 * any class that was never added.
 */
package top.weldenix.orm;

import android.content.Context;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nonnegative;
import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import top.weldenix.orm.meta.TableInfo;
import top.weldenix.orm.meta.TableResolver;

/**
 * Instances are made only through builder(), and the private constructor copies the builder's
 * values.
 */
@SuppressWarnings("WeakerAccess")
public final class SimpleConfig {
  @Nonnull
  public static Builder builder() {
    return new Builder();
  }

  private final Context ctx;
  private final String name;
  private final int version;
  private final Map<Class<?>, TableInfo> tables;

  @Nonnull
  Context applicationContext() {
    return ctx;
  }

  @Nullable
  String name() {
    return name;
  }

  @Nullable
  String sql_create() {
    // Example: name "app" gives "app_create.sql"; with no name there are no scripts.
    if(name == null) return null;
    return name + "_create.sql";
  }

  @Nullable
  String sql_version(int version) {
    if(name == null) return null;
    // Example: name "app" and version 3 give "app_3.sql".
    return name + "_" + version + ".sql";
  }

  public static final class Builder {
    private Context ctx;
    private String name;
    /**
     * Stays 1 if setVersion is never called.
     */
    private int version = 1;
    private Map<Class<?>, TableInfo> tables;

    private Builder() {
      tables = new HashMap<>();
    }

    public Builder setContext(@Nonnull Context context) {
      this.ctx = context;
      return this;
    }

    public Builder setName(@Nullable String name) {
      this.name = name;
      return this;
    }

    public Builder setVersion(@Nonnegative int version) {
      this.version = version;
      return this;
    }

    public Builder addTable(@Nonnull Class<?> ... classes) {
      for(Class<?> clazz : classes) {
        addTable(clazz);
      }
      return this;
    }

    public Builder addTable(@Nonnull Class<?> clazz) {
      // A class already added is not resolved a second time, so repeated calls are cheap.
      if(!tables.containsKey(clazz)) {
        TableInfo tableInfo = TableResolver.resolve(clazz);
        tables.put(clazz, tableInfo);
      }
      return this;
    }

    public SimpleConfig build() {
      return new SimpleConfig(this);
    }
  }

  @Nonnegative
  int version() {
    return version;
  }

  @Nonnull
  Map<Class<?>, TableInfo> tables() {
    return tables;
  }

  @Nonnull
  TableInfo table(@Nonnull Class<?> clazz) {
    TableInfo table = tables.get(clazz);
    if(table == null) {
      // Thrown for any class not passed to addTable before build.
      throw new RuntimeException("Undeclared table: " + clazz.getName());
    }
    return table;
  }

  private SimpleConfig(Builder builder) {
    this.ctx = builder.ctx;
    this.name = builder.name;
    this.version = builder.version;
    // A read-only copy, so tables added to the same builder later don't show up in this config.
    this.tables = Collections.unmodifiableMap(new HashMap<>(builder.tables));
  }
}
