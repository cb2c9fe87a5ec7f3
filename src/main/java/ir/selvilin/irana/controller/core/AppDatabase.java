/*
 * Declares the Room schema and the DAO accessors, and builds the single database object lazily. A
 * static volatile field holds that object, and double-checked locking in instance makes sure only
 * one is built even when several threads ask at once. Room implements every abstract accessor. The
 * get-prefixed wrappers only delegate to those accessors, so both names reach the same
 * Room-provided DAO. No call has to come before instance, and a Context matters only on the call
 * that actually builds the database.
 */
package ir.selvilin.irana.controller.core;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import ir.selvilin.irana.model.AccessGroups;
import ir.selvilin.irana.model.AppVersionEntity;
import ir.selvilin.irana.model.Attachments;
import ir.selvilin.irana.model.BookmarkTiles;
import ir.selvilin.irana.model.Drawer;
import ir.selvilin.irana.model.FavTiles;
import ir.selvilin.irana.model.FlashCardItem;
import ir.selvilin.irana.model.FullTiles;
import ir.selvilin.irana.model.LogTiles;
import ir.selvilin.irana.model.LoginInfo;
import ir.selvilin.irana.model.Notification;
import ir.selvilin.irana.model.Sounds;
import ir.selvilin.irana.model.TileDetails;
import ir.selvilin.irana.model.Tiles;
import ir.selvilin.irana.model.Transactions;
import ir.selvilin.irana.model.dao.AccessGroupDao;
import ir.selvilin.irana.model.dao.AppDetailsDao;
import ir.selvilin.irana.model.dao.AppVersionDao;
import ir.selvilin.irana.model.dao.CommentsDao;
import ir.selvilin.irana.model.dao.ExFileInfoDao;
import ir.selvilin.irana.model.dao.FlashCardDao;
import ir.selvilin.irana.model.dao.FormBuilderDao;
import ir.selvilin.irana.model.dao.FullTilesDao;
import ir.selvilin.irana.model.dao.LogTilesDao;
import ir.selvilin.irana.model.dao.LoginInfoDao;
import ir.selvilin.irana.model.dao.RouletteItemDao;
import ir.selvilin.irana.model.dao.TemplateBuilderDao;
import ir.selvilin.irana.model.dao.TileDetailsDao;
import ir.selvilin.irana.model.dao.VoteDao;
import ir.selvilin.irana.model.exfile.ExFileInfo;
import ir.selvilin.irana.model.formBuilder.FormFieldData;
import ir.selvilin.irana.model.roll.RouletteItem;
import ir.selvilin.irana.model.vote.VoteItem;
import ir.selvilin.irana.mvvm.data.dao.ChatFileCacheDao;
import ir.selvilin.irana.mvvm.data.dao.ChatOutboxDao;
import ir.selvilin.irana.mvvm.data.dao.FlashcardDeckCacheDao;
import ir.selvilin.irana.mvvm.data.dao.FlashcardProgressOutboxDao;
import ir.selvilin.irana.mvvm.data.dao.LmsMediaCacheDao;
import ir.selvilin.irana.mvvm.data.dao.StreamChatDao;
import ir.selvilin.irana.mvvm.data.dao.UserCalendarEventDao;
import ir.selvilin.irana.mvvm.data.models.db.LanguageAndGroupsDao;
import ir.selvilin.irana.mvvm.data.models.db.LanguagesAndGroups;
import ir.selvilin.irana.mvvm.data.models.db.buytile.BuyTileDao;
import ir.selvilin.irana.mvvm.data.models.db.buytile.BuyTileModel;
import ir.selvilin.irana.mvvm.data.models.db.chat.ChatFileCache;
import ir.selvilin.irana.mvvm.data.models.db.chat.ChatMessageTombstone;
import ir.selvilin.irana.mvvm.data.models.db.chat.ChatOutboxEntry;
import ir.selvilin.irana.mvvm.data.models.db.chat.MChatDao;
import ir.selvilin.irana.mvvm.data.models.db.chat.MChatEntry;
import ir.selvilin.irana.mvvm.data.models.db.chat.MChatMember;
import ir.selvilin.irana.mvvm.data.models.db.chat.MChatMessage;
import ir.selvilin.irana.mvvm.data.models.db.chat.MembersInChat;
import ir.selvilin.irana.mvvm.data.models.db.events.AppEvents;
import ir.selvilin.irana.mvvm.data.models.db.events.AppEventsDao;
import ir.selvilin.irana.mvvm.data.models.db.flashcard.FlashcardDeckCacheEntity;
import ir.selvilin.irana.mvvm.data.models.db.flashcard.FlashcardProgressOutboxEntry;
import ir.selvilin.irana.mvvm.data.models.db.keyvaluedata.KeyValueData;
import ir.selvilin.irana.mvvm.data.models.db.keyvaluedata.KeyValueDataDao;
import ir.selvilin.irana.mvvm.data.models.db.lms.LmsMediaCacheEntry;
import ir.selvilin.irana.mvvm.data.models.db.profile.ProfileDao;
import ir.selvilin.irana.mvvm.data.models.db.profile.ProfileSettings;
import ir.selvilin.irana.mvvm.data.models.db.rate.RateDao;
import ir.selvilin.irana.mvvm.data.models.db.roulette.RouletteDao;
import ir.selvilin.irana.mvvm.data.models.db.roulette.RouletteImages;
import ir.selvilin.irana.mvvm.data.models.db.roulette.RouletteQuestionsTb;
import ir.selvilin.irana.mvvm.data.models.db.settings.Settings;
import ir.selvilin.irana.mvvm.data.models.db.survey.SurveyDao;
import ir.selvilin.irana.mvvm.data.models.db.template.DynamicApiResult;
import ir.selvilin.irana.mvvm.data.models.db.template.Template;
import ir.selvilin.irana.mvvm.data.models.db.template.TemplateChildes;
import ir.selvilin.irana.mvvm.data.models.db.template.TemplateDao;
import ir.selvilin.irana.mvvm.data.models.db.template.TemplateProcessedData;
import ir.selvilin.irana.mvvm.data.models.db.template.TemplateRawData;
import ir.selvilin.irana.mvvm.data.models.db.template.TemplateRows;
import ir.selvilin.irana.mvvm.data.models.db.template.TemplateSearchCategory;
import ir.selvilin.irana.mvvm.data.models.db.usercalendar.UserCalendarEventEntity;
import ir.selvilin.irana.mvvm.data.models.db.wallet.WalletDao;
import ir.selvilin.irana.mvvm.data.models.db.webrtc.CallHistory;
import ir.selvilin.irana.mvvm.data.models.db.webrtc.CallHistoryDao;
import ir.selvilin.irana.mvvm.data.models.local.commnet.Comments;
import ir.selvilin.irana.mvvm.data.models.local.discusscomment.GroupChatIDs;
import ir.selvilin.irana.mvvm.data.models.local.flashcard.FlashcardProgress;
import ir.selvilin.irana.mvvm.data.models.local.flashcard.FlashcardProgressDao;
import ir.selvilin.irana.mvvm.data.models.local.masterchat.MembersSearch;
import ir.selvilin.irana.mvvm.data.models.local.profile.Profile;
import ir.selvilin.irana.mvvm.data.models.local.rate.Rate;
import ir.selvilin.irana.mvvm.data.models.local.survey.Survey;
import ir.selvilin.irana.mvvm.data.models.local.wallet.WalletHistory;
import ir.selvilin.irana.mvvm.ui.fragment.home.elements.chart.Chart;
import ir.selvilin.irana.mvvm.ui.fragment.home.elements.chart.ChartDao;

/**
 * The app's Room database (schema version 93, 55 tables). One instance per process, built on first
 * use by {@link #instance(Context)}; {@link #getInstance(Context)} and {@link #getDatabase(Context)}
 * are the same factory under the names other callers use. DAO getters named getX() can be read
 * from Kotlin as properties; the ones Room names without the prefix get a getX() twin below.
 */
@Database(
        entities = {
                Tiles.class, Notification.class, Drawer.class, Sounds.class, Transactions.class,
                Settings.class, LogTiles.class, Profile.class, TileDetails.class, FullTiles.class,
                FavTiles.class, BookmarkTiles.class, Template.class, TemplateRows.class,
                TemplateChildes.class, DynamicApiResult.class, FormFieldData.class,
                AppVersionEntity.class, RouletteItem.class, FlashCardItem.class, AccessGroups.class,
                Attachments.class, ExFileInfo.class, LoginInfo.class, Comments.class, VoteItem.class,
                Survey.class, Rate.class, WalletHistory.class, RouletteQuestionsTb.class,
                RouletteImages.class, GroupChatIDs.class, MChatEntry.class, MChatMessage.class,
                MChatMember.class, MembersInChat.class, MembersSearch.class, KeyValueData.class,
                CallHistory.class, AppEvents.class, ProfileSettings.class,
                TemplateProcessedData.class, TemplateRawData.class, BuyTileModel.class, Chart.class,
                LanguagesAndGroups.class, TemplateSearchCategory.class, FlashcardProgress.class,
                ChatFileCache.class, LmsMediaCacheEntry.class, ChatOutboxEntry.class,
                ChatMessageTombstone.class, UserCalendarEventEntity.class,
                FlashcardDeckCacheEntity.class, FlashcardProgressOutboxEntry.class
        },
        version = 93,
        exportSchema = false
)
public abstract class AppDatabase extends RoomDatabase {

    // This is the database file name Room uses in the app's database directory. Changing it makes
    // Room open a new, empty file, and the rows in the old file are no longer reachable through
    // this class.
    public static final String DATABASE_NAME = "AppDatabase";

    // Volatile, so a thread that reads a non-null value here also sees the fully built database.
    // It is written only inside the synchronized block in instance.
    private static volatile AppDatabase INSTANCE;

    // Each abstract accessor below is implemented by Room for this database, and the DAO it
    // returns runs its queries against the file named by DATABASE_NAME.
    public abstract AppDetailsDao getAppDao();

    public abstract LogTilesDao getLogDao();

    public abstract ProfileDao getProfileDao();

    public abstract TileDetailsDao getTileDetailsDao();

    public abstract FullTilesDao getFullTilesDao();

    public abstract TemplateBuilderDao getTemplateBuilderDao();

    public abstract FormBuilderDao getFormBuilderDao();

    public abstract AppVersionDao getAppVersionDao();

    public abstract RouletteItemDao getRouletteItemDao();

    public abstract FlashCardDao getFlashCardDao();

    public abstract AccessGroupDao getAccessGroupsDao();

    public abstract CommentsDao getCommentsDao();

    public abstract ExFileInfoDao getExFileInfoDao();

    public abstract LoginInfoDao getLoginInfoDao();

    public abstract SurveyDao getSurveyDao();

    public abstract VoteDao getVoteDao();

    public abstract RateDao getRateDao();

    public abstract WalletDao getWalletDao();

    public abstract RouletteDao getRouletteDao();

    public abstract MChatDao getMChatDao();

    // Room treats any parameterless abstract method that returns a DAO type as an accessor,
    // whatever its name, so this method needs no get prefix to be implemented.
    public abstract StreamChatDao streamChatDao();

    public abstract ChatOutboxDao chatOutboxDao();

    public abstract ChatFileCacheDao chatFileCacheDao();

    public abstract LmsMediaCacheDao lmsMediaCacheDao();

    public abstract KeyValueDataDao getKeyValueDataDao();

    public abstract CallHistoryDao getCallHistoryDao();

    public abstract AppEventsDao getAppEventsDao();

    public abstract TemplateDao getTemplateDao();

    public abstract BuyTileDao getBuyTileDao();

    public abstract ChartDao getChartDao();

    // This one already has the get prefix, so Kotlin reads it as db.languageAndGroups and it needs
    // no twin.
    public abstract LanguageAndGroupsDao getLanguageAndGroups();

    public abstract FlashcardProgressDao flashcardProgressDao();

    public abstract FlashcardDeckCacheDao flashcardDeckCacheDao();

    public abstract FlashcardProgressOutboxDao flashcardProgressOutboxDao();

    public abstract UserCalendarEventDao userCalendarEventDao();

    // Property-style twins (db.streamChatDao from Kotlin) of the accessors Room names without "get".

    public StreamChatDao getStreamChatDao() {
        // Adds no behaviour of its own: it returns whatever the Room-implemented accessor returns,
        // as do the seven wrappers after it.
        return streamChatDao();
    }

    public ChatOutboxDao getChatOutboxDao() {
        return chatOutboxDao();
    }

    public ChatFileCacheDao getChatFileCacheDao() {
        return chatFileCacheDao();
    }

    public LmsMediaCacheDao getLmsMediaCacheDao() {
        return lmsMediaCacheDao();
    }

    public FlashcardProgressDao getFlashcardProgressDao() {
        return flashcardProgressDao();
    }

    public FlashcardDeckCacheDao getFlashcardDeckCacheDao() {
        return flashcardDeckCacheDao();
    }

    public FlashcardProgressOutboxDao getFlashcardProgressOutboxDao() {
        return flashcardProgressOutboxDao();
    }

    public UserCalendarEventDao getUserCalendarEventDao() {
        return userCalendarEventDao();
    }

    // Context is used only on the call that builds the database, and it must be non-null then
    // because getApplicationContext is called on it. Once INSTANCE is set, later calls return it
    // without touching the argument.
    public static AppDatabase instance(Context context) {
        // The volatile field is read once into a local. The common path then costs a single
        // volatile read, and the value checked is the same value returned.
        AppDatabase db = INSTANCE;
        if (db == null) {
            // Threads that all see null on first use queue on the class lock, so only one of them
            // can run the builder at a time.
            synchronized (AppDatabase.class) {
                // Read again under the lock. If threads A and B both saw null above and A built
                // the database first, B finds A's instance here and returns it instead of building
                // a second one.
                db = INSTANCE;
                if (db == null) {
                    // The application context is passed so the database never keeps an Activity
                    // alive for the life of the process. allowMainThreadQueries turns off Room's
                    // check that throws IllegalStateException for a query on the main thread, so
                    // such a call blocks the UI thread instead of failing. No Migration objects
                    // are added, so fallbackToDestructiveMigration makes Room drop and recreate
                    // every table when the stored version is older. For example, a device holding
                    // version 92 ends up with empty tables at 93. Room opens the file on the first
                    // query rather than in build, so this happens at that first query.
                    db = Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class, DATABASE_NAME)
                            .allowMainThreadQueries()
                            .fallbackToDestructiveMigration()
                            .build();
                    // Published only after build returns, so no thread can pick up a
                    // half-configured builder result through the fast path.
                    INSTANCE = db;
                }
            }
        }
        // Returns the local, which was filled either by the unlocked read or by the locked read
        // and build. It is never null here.
        return db;
    }

    public static AppDatabase getInstance(Context context) {
        return instance(context);
    }

    // Kept as a plain delegate so every entry point shares the same lock and field. Building a
    // database directly here would allow a second object on the same file.
    public static AppDatabase getDatabase(Context context) {
        return instance(context);
    }
}
