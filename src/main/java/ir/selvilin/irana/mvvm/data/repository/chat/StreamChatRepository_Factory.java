/*
 * Creates StreamChatRepository instances for dependency injection. get() asks the AppDatabase
 * provider for a database on each call and passes it through newInstance to a fresh repository.
 */
package ir.selvilin.irana.mvvm.data.repository.chat;

import dagger.internal.Factory;

import ir.selvilin.irana.controller.core.AppDatabase;

import javax.inject.Provider;

public final class StreamChatRepository_Factory implements Factory<StreamChatRepository> {
  private final Provider<AppDatabase> dbProvider;

  public StreamChatRepository_Factory(Provider<AppDatabase> dbProvider) {
    this.dbProvider = dbProvider;
  }

  @Override
  public StreamChatRepository get() {
    // No instance is kept, so two get() calls return two different repositories.
    return newInstance(dbProvider.get());
  }

  public static StreamChatRepository_Factory create(Provider<AppDatabase> dbProvider) {
    return new StreamChatRepository_Factory(dbProvider);
  }

  public static StreamChatRepository newInstance(AppDatabase db) {
    return new StreamChatRepository(db);
  }
}
