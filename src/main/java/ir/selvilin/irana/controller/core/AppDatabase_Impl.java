/*
 * Builds and runs the SQLite database behind the app's Room entities. createOpenHelper wraps a
 * RoomOpenHelper delegate whose hooks create, drop, open and validate one set of tables, and hands
 * that callback to the open-helper factory from the configuration. The identity hash written into
 * room_master_table at creation is also passed to RoomOpenHelper, so a file whose stored hash
 * differs is caught when it opens. createAllTables, dropAllTables, onValidateSchema,
 * createInvalidationTracker and clearAllTables each name the tables in the same order and must
 * change together. DAO implementations are built lazily, once each, by getters that share this
 * object's monitor and cache their result in volatile fields.
 */
package ir.selvilin.irana.controller.core;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import ir.selvilin.irana.model.dao.AccessGroupDao;
import ir.selvilin.irana.model.dao.AccessGroupDao_Impl;
import ir.selvilin.irana.model.dao.AppDetailsDao;
import ir.selvilin.irana.model.dao.AppDetailsDao_Impl;
import ir.selvilin.irana.model.dao.AppVersionDao;
import ir.selvilin.irana.model.dao.AppVersionDao_Impl;
import ir.selvilin.irana.model.dao.CommentsDao;
import ir.selvilin.irana.model.dao.CommentsDao_Impl;
import ir.selvilin.irana.model.dao.ExFileInfoDao;
import ir.selvilin.irana.model.dao.ExFileInfoDao_Impl;
import ir.selvilin.irana.model.dao.FlashCardDao;
import ir.selvilin.irana.model.dao.FlashCardDao_Impl;
import ir.selvilin.irana.model.dao.FormBuilderDao;
import ir.selvilin.irana.model.dao.FormBuilderDao_Impl;
import ir.selvilin.irana.model.dao.FullTilesDao;
import ir.selvilin.irana.model.dao.FullTilesDao_Impl;
import ir.selvilin.irana.model.dao.LogTilesDao;
import ir.selvilin.irana.model.dao.LogTilesDao_Impl;
import ir.selvilin.irana.model.dao.LoginInfoDao;
import ir.selvilin.irana.model.dao.LoginInfoDao_Impl;
import ir.selvilin.irana.model.dao.RouletteItemDao;
import ir.selvilin.irana.model.dao.RouletteItemDao_Impl;
import ir.selvilin.irana.model.dao.TemplateBuilderDao;
import ir.selvilin.irana.model.dao.TemplateBuilderDao_Impl;
import ir.selvilin.irana.model.dao.TileDetailsDao;
import ir.selvilin.irana.model.dao.TileDetailsDao_Impl;
import ir.selvilin.irana.model.dao.VoteDao;
import ir.selvilin.irana.model.dao.VoteDao_Impl;
import ir.selvilin.irana.mvvm.data.dao.ChatFileCacheDao;
import ir.selvilin.irana.mvvm.data.dao.ChatFileCacheDao_Impl;
import ir.selvilin.irana.mvvm.data.dao.ChatOutboxDao;
import ir.selvilin.irana.mvvm.data.dao.ChatOutboxDao_Impl;
import ir.selvilin.irana.mvvm.data.dao.FlashcardDeckCacheDao;
import ir.selvilin.irana.mvvm.data.dao.FlashcardDeckCacheDao_Impl;
import ir.selvilin.irana.mvvm.data.dao.FlashcardProgressOutboxDao;
import ir.selvilin.irana.mvvm.data.dao.FlashcardProgressOutboxDao_Impl;
import ir.selvilin.irana.mvvm.data.dao.LmsMediaCacheDao;
import ir.selvilin.irana.mvvm.data.dao.LmsMediaCacheDao_Impl;
import ir.selvilin.irana.mvvm.data.dao.StreamChatDao;
import ir.selvilin.irana.mvvm.data.dao.StreamChatDao_Impl;
import ir.selvilin.irana.mvvm.data.dao.UserCalendarEventDao;
import ir.selvilin.irana.mvvm.data.dao.UserCalendarEventDao_Impl;
import ir.selvilin.irana.mvvm.data.models.db.LanguageAndGroupsDao;
import ir.selvilin.irana.mvvm.data.models.db.LanguageAndGroupsDao_Impl;
import ir.selvilin.irana.mvvm.data.models.db.buytile.BuyTileDao;
import ir.selvilin.irana.mvvm.data.models.db.buytile.BuyTileDao_Impl;
import ir.selvilin.irana.mvvm.data.models.db.chat.MChatDao;
import ir.selvilin.irana.mvvm.data.models.db.chat.MChatDao_Impl;
import ir.selvilin.irana.mvvm.data.models.db.events.AppEventsDao;
import ir.selvilin.irana.mvvm.data.models.db.events.AppEventsDao_Impl;
import ir.selvilin.irana.mvvm.data.models.db.keyvaluedata.KeyValueDataDao;
import ir.selvilin.irana.mvvm.data.models.db.keyvaluedata.KeyValueDataDao_Impl;
import ir.selvilin.irana.mvvm.data.models.db.profile.ProfileDao;
import ir.selvilin.irana.mvvm.data.models.db.profile.ProfileDao_Impl;
import ir.selvilin.irana.mvvm.data.models.db.rate.RateDao;
import ir.selvilin.irana.mvvm.data.models.db.rate.RateDao_Impl;
import ir.selvilin.irana.mvvm.data.models.db.roulette.RouletteDao;
import ir.selvilin.irana.mvvm.data.models.db.roulette.RouletteDao_Impl;
import ir.selvilin.irana.mvvm.data.models.db.survey.SurveyDao;
import ir.selvilin.irana.mvvm.data.models.db.survey.SurveyDao_Impl;
import ir.selvilin.irana.mvvm.data.models.db.template.TemplateDao;
import ir.selvilin.irana.mvvm.data.models.db.template.TemplateDao_Impl;
import ir.selvilin.irana.mvvm.data.models.db.wallet.WalletDao;
import ir.selvilin.irana.mvvm.data.models.db.wallet.WalletDao_Impl;
import ir.selvilin.irana.mvvm.data.models.db.webrtc.CallHistoryDao;
import ir.selvilin.irana.mvvm.data.models.db.webrtc.CallHistoryDao_Impl;
import ir.selvilin.irana.mvvm.data.models.local.flashcard.FlashcardProgressDao;
import ir.selvilin.irana.mvvm.data.models.local.flashcard.FlashcardProgressDao_Impl;
import ir.selvilin.irana.mvvm.ui.fragment.home.elements.chart.ChartDao;
import ir.selvilin.irana.mvvm.ui.fragment.home.elements.chart.ChartDao_Impl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Concrete AppDatabase that supplies what the Room runtime asks for: an open helper wired to this
 * schema, an invalidation tracker over the same tables, a way to empty every table, a converter
 * map per DAO, and one lazily created instance of each DAO implementation.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // Holds the AppDetailsDao_Impl handed out by getAppDao. It stays null until that getter first
  // runs. It is volatile so that a thread reading it outside the lock sees a fully constructed
  // object.
  private volatile AppDetailsDao _appDetailsDao;

  // Backing field for getLogDao. It is written at most once, inside the synchronized block, and
  // read without locking after that.
  private volatile LogTilesDao _logTilesDao;

  // Filled lazily by getProfileDao with a ProfileDao_Impl bound to this database. No other method
  // in this class writes it.
  private volatile ProfileDao _profileDao;

  // Cache for getTileDetailsDao. A null value only means the getter has not yet been called on
  // this database instance.
  private volatile TileDetailsDao _tileDetailsDao;

  // Set on the first call to getFullTilesDao and never reset. Every later call returns the same
  // FullTilesDao_Impl.
  private volatile FullTilesDao _fullTilesDao;

  // Lazily created TemplateBuilderDao_Impl. Because the field is volatile, the unsynchronized null
  // check in its getter is enough once the field has been published.
  private volatile TemplateBuilderDao _templateBuilderDao;

  // Holds the single FormBuilderDao_Impl for this database. Concurrent first callers are reduced
  // to one construction by the recheck under the lock.
  private volatile FormBuilderDao _formBuilderDao;

  // Cache for getAppVersionDao. Until it is assigned, each call to the getter takes the slow path
  // through the synchronized block.
  private volatile AppVersionDao _appVersionDao;

  // RouletteItemDao_Impl instance returned by getRouletteItemDao, created with this database as
  // its constructor argument.
  private volatile RouletteItemDao _rouletteItemDao;

  // Backing field for getFlashCardDao. It is written only inside synchronized(this), like every
  // other DAO field here.
  private volatile FlashCardDao _flashCardDao;

  // Cache read by getAccessGroupsDao. The field name drops the plural that the getter name uses.
  private volatile AccessGroupDao _accessGroupDao;

  // Holds the CommentsDao_Impl. It is null until getCommentsDao first runs, then stays fixed for
  // the life of this object.
  private volatile CommentsDao _commentsDao;

  // Lazily built ExFileInfoDao_Impl. It is read without a lock on the fast path, which the
  // volatile modifier makes correct.
  private volatile ExFileInfoDao _exFileInfoDao;

  // Cache for getLoginInfoDao. Only that getter assigns it.
  private volatile LoginInfoDao _loginInfoDao;

  // SurveyDao_Impl cached by getSurveyDao after its first call.
  private volatile SurveyDao _surveyDao;

  // Holds the VoteDao_Impl. Once set, getVoteDao never enters the synchronized block again.
  private volatile VoteDao _voteDao;

  // Backing field for getRateDao, assigned once under this object's monitor.
  private volatile RateDao _rateDao;

  // WalletDao_Impl cache. It is null before getWalletDao has been called and non-null for good
  // after that.
  private volatile WalletDao _walletDao;

  // Cache for getRouletteDao, which is separate from the RouletteItemDao field above.
  private volatile RouletteDao _rouletteDao;

  // Holds the MChatDao_Impl returned by getMChatDao.
  private volatile MChatDao _mChatDao;

  // Cache for streamChatDao, whose getter has no get prefix. The lazy creation is the same as for
  // the other fields.
  private volatile StreamChatDao _streamChatDao;

  // ChatOutboxDao_Impl created on the first call to chatOutboxDao.
  private volatile ChatOutboxDao _chatOutboxDao;

  // Backing field for chatFileCacheDao. It is volatile so the first published value is seen by
  // every thread.
  private volatile ChatFileCacheDao _chatFileCacheDao;

  // Cache for lmsMediaCacheDao, assigned once inside the shared lock.
  private volatile LmsMediaCacheDao _lmsMediaCacheDao;

  // Holds the KeyValueDataDao_Impl handed out by getKeyValueDataDao.
  private volatile KeyValueDataDao _keyValueDataDao;

  // CallHistoryDao_Impl cache, filled on the first call to getCallHistoryDao.
  private volatile CallHistoryDao _callHistoryDao;

  // Backing field for getAppEventsDao.
  private volatile AppEventsDao _appEventsDao;

  // Cache for getTemplateDao. It is a different DAO from the TemplateBuilderDao held in
  // _templateBuilderDao.
  private volatile TemplateDao _templateDao;

  // Holds the BuyTileDao_Impl, which getBuyTileDao creates lazily.
  private volatile BuyTileDao _buyTileDao;

  // Cache for getChartDao, written only under synchronized(this).
  private volatile ChartDao _chartDao;

  // LanguageAndGroupsDao_Impl returned by getLanguageAndGroups, a getter whose name has no Dao
  // suffix.
  private volatile LanguageAndGroupsDao _languageAndGroupsDao;

  // Cache for flashcardProgressDao. It is separate from the deck-cache and outbox DAO fields that
  // follow.
  private volatile FlashcardProgressDao _flashcardProgressDao;

  // Holds the FlashcardDeckCacheDao_Impl built by flashcardDeckCacheDao.
  private volatile FlashcardDeckCacheDao _flashcardDeckCacheDao;

  // Backing field for flashcardProgressOutboxDao.
  private volatile FlashcardProgressOutboxDao _flashcardProgressOutboxDao;

  // Cache for userCalendarEventDao, the last DAO getter in this class.
  private volatile UserCalendarEventDao _userCalendarEventDao;

  // Builds the open helper that the Room base class uses for all database access. The delegate
  // below decides how a fresh, outdated or mismatched file is handled.
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // Delegate(93) passes the schema version to RoomOpenHelper. The two strings after the delegate
    // are the identity hash and a second hash that RoomOpenHelper checks against the value stored
    // in room_master_table when the file opens. The first string must equal the one written in
    // createAllTables, or a freshly created file would fail its own identity check.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(93) {
      // Runs on a fresh file and again after dropAllTables on a destructive migration. Every
      // statement uses IF NOT EXISTS, so a file that already holds some of these tables does not
      // fail on them. Any change to a column here must be mirrored in onValidateSchema, or the
      // next open fails validation.
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Tiles keeps an AUTOINCREMENT Id separate from server_Id. Every column is NOT NULL except
        // isFooterItem and isFullscreen, so inserts must give values for the rest. Names, types
        // and nullability here must match _columnsTiles in onValidateSchema entry for entry.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Tiles` (`Id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `server_Id` INTEGER NOT NULL, `ParentId` INTEGER NOT NULL, `Order` INTEGER NOT NULL, `Title` TEXT NOT NULL, `Description` TEXT NOT NULL, `TileImageUrl` TEXT NOT NULL, `TileImageWidth` INTEGER NOT NULL, `TileImageHeight` INTEGER NOT NULL, `BackgroundColor` TEXT NOT NULL, `BackgroundImage` TEXT NOT NULL, `Sound` TEXT NOT NULL, `BeforeVideo` TEXT NOT NULL, `TileBgColor` TEXT NOT NULL, `TileBarColor` TEXT NOT NULL, `TileFontColor` TEXT NOT NULL, `TileRadius` INTEGER NOT NULL, `TileMargin` INTEGER NOT NULL, `TileShowTitle` INTEGER NOT NULL, `TileShowChildCount` INTEGER NOT NULL, `TileCountPerRow` INTEGER NOT NULL, `Price` INTEGER NOT NULL, `Trial` INTEGER NOT NULL, `Event` TEXT NOT NULL, `EventData` TEXT NOT NULL, `Seen` INTEGER NOT NULL, `Height` TEXT NOT NULL, `Liked` INTEGER NOT NULL, `Comments` INTEGER NOT NULL, `LikeCount` INTEGER NOT NULL, `Shortcut` INTEGER NOT NULL, `Share` TEXT NOT NULL, `Totalcolumn` INTEGER NOT NULL, `PreReqId` INTEGER NOT NULL, `isFooterItem` INTEGER, `isFullscreen` INTEGER, `PercentWidth` INTEGER NOT NULL)");
        // Notification stores nId beside its own autoincrement Id. All six columns are required,
        // and the table has no index, so a lookup by nId scans the whole table.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Notification` (`Id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `nId` INTEGER NOT NULL, `Title` TEXT NOT NULL, `Text` TEXT NOT NULL, `Date` TEXT NOT NULL, `isSeen` INTEGER NOT NULL)");
        // Drawer's id is INTEGER PRIMARY KEY AUTOINCREMENT without NOT NULL, which is why the
        // validator expects notNull false for it. Only childList is required; every other Drawer
        // column accepts NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Drawer` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `title` TEXT, `eventData` TEXT, `event` TEXT, `order` TEXT, `Icon` TEXT, `BgColor` TEXT, `IconColor` TEXT, `fontColor` TEXT, `childList` TEXT NOT NULL)");
        // Sounds has only its key column, so each row holds nothing but its assigned id.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Sounds` (`id` INTEGER PRIMARY KEY AUTOINCREMENT)");
        // Transactions keeps Amount as INTEGER and IsCost as an integer flag. TileId is a plain
        // column with no foreign key, so removing a tile elsewhere leaves these rows as they are.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Transactions` (`Id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `Title` TEXT NOT NULL, `Date` TEXT NOT NULL, `IsCost` INTEGER NOT NULL, `TileId` INTEGER NOT NULL, `Amount` INTEGER NOT NULL)");
        // Settings gives the six show/notif flags and shareType NOT NULL DEFAULT 0, so a row
        // written without them reads back 0 instead of failing the constraint. The remaining
        // Settings columns, including id, are nullable.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Settings` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `firstPageBgImg` TEXT, `menuBgColor` TEXT, `menuFontColor` TEXT, `menuFooterBgColor` TEXT, `barColor` TEXT, `privacyPolicyUrl` TEXT, `toolbarFontColor` TEXT, `showMessageIcon` INTEGER NOT NULL DEFAULT 0, `showBookIcon` INTEGER NOT NULL DEFAULT 0, `showSearchIcon` INTEGER NOT NULL DEFAULT 0, `showSignalStatus` INTEGER NOT NULL DEFAULT 0, `showSocialIcon` INTEGER NOT NULL DEFAULT 0, `shNotifIcon` INTEGER NOT NULL DEFAULT 0, `coinName` TEXT, `scoreEquivalent` INTEGER, `scorePlusValue` INTEGER, `inviteText` TEXT, `shareText` TEXT, `shareType` INTEGER NOT NULL DEFAULT 0, `shareLink` TEXT, `profileAdditional` TEXT, `extraData` TEXT, `menuItemBgCode` TEXT)");
        // LogTiles requires Type and TileId, while logPosition and description may be NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `LogTiles` (`Id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `Type` TEXT NOT NULL, `TileId` INTEGER NOT NULL, `logPosition` INTEGER, `description` TEXT)");
        // Every Profile column, the key included, is nullable. walletCash is stored as TEXT while
        // score is INTEGER.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Profile` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `fname` TEXT, `lname` TEXT, `bio` TEXT, `pic` TEXT, `userId` INTEGER, `score` INTEGER, `walletCash` TEXT, `appUserId` INTEGER, `serverDeviceId` INTEGER)");
        // TileDetails stores html as TEXT next to integer counters and the isLiked flag. serverId
        // has no index or uniqueness, so several rows may share the same value.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `TileDetails` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `serverId` INTEGER NOT NULL, `likeCount` INTEGER NOT NULL, `cmCount` INTEGER NOT NULL, `viewCount` INTEGER NOT NULL, `html` TEXT NOT NULL, `isLiked` INTEGER NOT NULL)");
        // fullTiles mixes required columns with nullable bgCoverUrl, coverJson, share and tags.
        // percentWidth is TEXT here, while the Tiles table declares PercentWidth as INTEGER.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `fullTiles` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `serverId` INTEGER NOT NULL, `masterId` INTEGER NOT NULL, `parentId` INTEGER NOT NULL, `order` INTEGER NOT NULL, `title` TEXT NOT NULL, `description` TEXT NOT NULL, `coverUrl` TEXT NOT NULL, `bgCoverUrl` TEXT, `coverJson` TEXT, `tileImageWidth` INTEGER NOT NULL, `tileImageHeight` INTEGER NOT NULL, `backgroundImage` TEXT NOT NULL, `beforeVideo` TEXT NOT NULL, `barColor` TEXT NOT NULL, `barFontColor` TEXT NOT NULL, `price` INTEGER NOT NULL, `priceActive` INTEGER NOT NULL, `event` TEXT NOT NULL, `eventData` TEXT NOT NULL, `liked` INTEGER NOT NULL, `comments` INTEGER NOT NULL, `likeCount` INTEGER NOT NULL, `share` TEXT, `preReqId` INTEGER NOT NULL, `showBar` INTEGER NOT NULL, `tags` TEXT, `percentWidth` TEXT NOT NULL, `cmCount` INTEGER NOT NULL, `viewCount` INTEGER NOT NULL, `publishWeb` INTEGER NOT NULL, `publishAndroid` INTEGER NOT NULL, `publishIos` INTEGER NOT NULL)");
        // This unique index makes (serverId, masterId, coverUrl) a second key. Rows (5, 2, 'a')
        // and (5, 2, 'a') collide, while (5, 2, 'b') is accepted. Its name, column order and
        // uniqueness must equal the TableInfo.Index built for fullTiles in onValidateSchema.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_fullTiles_serverId_masterId_coverUrl` ON `fullTiles` (`serverId`, `masterId`, `coverUrl`)");
        // FavTiles holds one INTEGER key column. Because that column is an INTEGER PRIMARY KEY
        // without AUTOINCREMENT, it is the rowid itself, and each server_Id can appear only once.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `FavTiles` (`server_Id` INTEGER NOT NULL, PRIMARY KEY(`server_Id`))");
        // BookmarkTiles has the same one-column shape as FavTiles. As a separate table, whether a
        // server_Id is present here does not depend on FavTiles.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `BookmarkTiles` (`server_Id` INTEGER NOT NULL, PRIMARY KEY(`server_Id`))");
        // Template keys rows by an autoincrement id, while templateId is an ordinary required
        // column, so more than one row may carry the same templateId.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Template` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `templateId` INTEGER NOT NULL, `positionMode` INTEGER NOT NULL, `scrollable` INTEGER NOT NULL, `scrollMode` INTEGER NOT NULL, `width` INTEGER NOT NULL, `height` INTEGER NOT NULL, `bg` TEXT NOT NULL)");
        // TemplateRows pairs templateId with rowId, with no index or uniqueness on either value.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `TemplateRows` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `templateId` INTEGER NOT NULL, `rowId` INTEGER NOT NULL)");
        // TemplateChildes requires every column except keyReference. Sizes, margins, fontSize,
        // align, type and showMode are INTEGER, while colour, font family, event and text values
        // are TEXT.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `TemplateChildes` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `serverId` INTEGER NOT NULL, `keyReference` TEXT, `templateData` TEXT NOT NULL, `rowId` INTEGER NOT NULL, `name` TEXT NOT NULL, `value` TEXT NOT NULL, `isUnderBg` INTEGER NOT NULL, `width` INTEGER NOT NULL, `height` INTEGER NOT NULL, `type` INTEGER NOT NULL, `showMode` INTEGER NOT NULL, `event` TEXT NOT NULL, `eventData` TEXT NOT NULL, `marginTop` INTEGER NOT NULL, `marginLeft` INTEGER NOT NULL, `fontSize` INTEGER NOT NULL, `fontFamily` TEXT NOT NULL, `color` TEXT NOT NULL, `align` INTEGER NOT NULL, `title` TEXT NOT NULL)");
        // TemplateResult is keyed by the apiAddress text, so two results for the same address
        // cannot coexist as separate rows. pageIndex falls back to 0 when an insert omits it.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `TemplateResult` (`apiAddress` TEXT NOT NULL, `result` TEXT NOT NULL, `rawData` TEXT NOT NULL, `pageIndex` INTEGER NOT NULL DEFAULT 0, PRIMARY KEY(`apiAddress`))");
        // FormFieldData's primary key is fieldName alone, so formId takes no part in uniqueness.
        // Two rows with the same fieldName cannot coexist even when their formId values differ.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `FormFieldData` (`formId` INTEGER NOT NULL, `fieldName` TEXT NOT NULL, `fieldValue` TEXT NOT NULL, `tempFieldValue` TEXT NOT NULL, PRIMARY KEY(`fieldName`))");
        // AppVersionEntity takes its id from the caller rather than from AUTOINCREMENT. appVersion
        // defaults to the text '0', and the validator expects that default written with its
        // quotes.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `AppVersionEntity` (`id` INTEGER NOT NULL, `appVersion` TEXT NOT NULL DEFAULT '0', PRIMARY KEY(`id`))");
        // RouletteItem rows point to one another through parentId and carry isItem and selected
        // flags. Only title and value may be NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `RouletteItem` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `isItem` INTEGER NOT NULL, `selected` INTEGER NOT NULL, `title` TEXT, `value` TEXT, `parentId` INTEGER NOT NULL)");
        // FlashCardItem takes its id from the caller. Every content column, imgUrl and soundUrl
        // included, is nullable.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `FlashCardItem` (`id` INTEGER NOT NULL, `title` TEXT, `phonetics` TEXT, `description` TEXT, `example` TEXT, `translate` TEXT, `imgUrl` TEXT, `soundUrl` TEXT, PRIMARY KEY(`id`))");
        // AccessGroups is keyed by accessId, with title, parentId and isSelected all required.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `AccessGroups` (`accessId` INTEGER NOT NULL, `title` TEXT NOT NULL, `parentId` INTEGER NOT NULL, `isSelected` INTEGER NOT NULL, PRIMARY KEY(`accessId`))");
        // Attachments has its own autoincrement id apart from attachmentId, so the same
        // attachmentId may appear in several rows.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Attachments` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `attachmentId` INTEGER NOT NULL, `filePath` TEXT NOT NULL, `title` TEXT NOT NULL)");
        // ExFileInfo's key tileId is nullable and not AUTOINCREMENT. SQLite treats an INTEGER
        // PRIMARY KEY as the rowid, so inserting NULL there assigns a new rowid rather than
        // storing NULL. fileLink is the only required column.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ExFileInfo` (`tileId` INTEGER, `likeCount` INTEGER, `commentCount` INTEGER, `viewedCount` INTEGER, `isLiked` INTEGER, `fileLink` TEXT NOT NULL, PRIMARY KEY(`tileId`))");
        // LoginInfo stores mobile and status as nullable TEXT under an autoincrement id.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `LoginInfo` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `mobile` TEXT, `status` TEXT)");
        // Comments uses the caller-supplied Id as its key and keeps commentId as a separate
        // required TEXT value. Own is the only nullable column.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Comments` (`Id` INTEGER NOT NULL, `commentId` TEXT NOT NULL, `Name` TEXT NOT NULL, `Comment` TEXT NOT NULL, `Date` TEXT NOT NULL, `Pic` TEXT NOT NULL, `Own` INTEGER, `Reply` TEXT NOT NULL, `commentType` INTEGER NOT NULL, PRIMARY KEY(`Id`))");
        // VoteItem allows one row per electionId. voteTag may be NULL, while selectedVote must be
        // given.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `VoteItem` (`electionId` INTEGER NOT NULL, `voteTag` TEXT, `selectedVote` INTEGER NOT NULL, PRIMARY KEY(`electionId`))");
        // Survey keeps its whole answer list in the single ansList TEXT column, next to the
        // typeVote and isDone integers.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Survey` (`id` INTEGER NOT NULL, `question` TEXT NOT NULL, `ansList` TEXT NOT NULL, `typeVote` INTEGER NOT NULL, `isDone` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // Rate is keyed by a TEXT rateId and is the only table in this schema with a REAL column,
        // rateValue. comment may be NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Rate` (`rateId` TEXT NOT NULL, `rateValue` REAL NOT NULL, `comment` TEXT, PRIMARY KEY(`rateId`))");
        // WalletHistory stores amount, time and date as TEXT and state as INTEGER, under a
        // caller-supplied id.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `WalletHistory` (`id` INTEGER NOT NULL, `title` TEXT NOT NULL, `time` TEXT NOT NULL, `date` TEXT NOT NULL, `amount` TEXT NOT NULL, `state` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // RouletteQuestionsTb rows carry a caller-supplied id, a title and a tileId, all required.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `RouletteQuestionsTb` (`id` INTEGER NOT NULL, `title` TEXT NOT NULL, `tileId` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // RouletteImages refers to a question through questionId and a tile through tileId, and
        // neither is enforced as a foreign key. selected defaults to 0 and text may be NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `RouletteImages` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `imageUrl` TEXT NOT NULL, `tileId` INTEGER NOT NULL, `questionId` INTEGER NOT NULL, `selected` INTEGER NOT NULL DEFAULT 0, `text` TEXT)");
        // GroupChatIDs maps a TEXT groupChatId key to a required forumId.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `GroupChatIDs` (`groupChatId` TEXT NOT NULL, `forumId` INTEGER NOT NULL, PRIMARY KEY(`groupChatId`))");
        // MChatEntry gives several columns defaults so that inserts omitting them stay valid:
        // lastMessageType, isDeleted and isMuted fall back to 0 and autoDownload to 1.
        // lastSyncedServerMessageId also defaults to 0 but, unlike those, allows NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `MChatEntry` (`id` INTEGER NOT NULL, `title` TEXT, `lastMessage` TEXT NOT NULL, `lastMessageDate` TEXT NOT NULL, `unReadCount` INTEGER NOT NULL, `chatType` INTEGER NOT NULL, `groupChatId` TEXT NOT NULL DEFAULT '', `chatPic` TEXT NOT NULL DEFAULT '', `lastMessageType` INTEGER NOT NULL DEFAULT 0, `isDeleted` INTEGER NOT NULL DEFAULT 0, `lastSyncedServerMessageId` INTEGER DEFAULT 0, `isMuted` INTEGER NOT NULL DEFAULT 0, `autoDownload` INTEGER NOT NULL DEFAULT 1, PRIMARY KEY(`id`))");
        // MChatMessage is keyed by a caller-supplied id. isEdited and isPinned are NOT NULL with
        // no default, so every insert must supply them, while isVoiceListened falls back to 0 and
        // localPath has a default of its own.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `MChatMessage` (`id` INTEGER NOT NULL, `chatId` INTEGER NOT NULL, `content` TEXT NOT NULL, `senderId` INTEGER NOT NULL, `sendDate` TEXT NOT NULL, `replyId` INTEGER NOT NULL, `replyName` TEXT NOT NULL, `replayText` TEXT NOT NULL, `emojiReaction` TEXT, `messageType` INTEGER NOT NULL, `localPath` TEXT NOT NULL DEFAULT '', `isBroken` INTEGER, `localKey` TEXT, `sendStatus` TEXT, `fileName` TEXT, `originalFileName` TEXT, `fileSize` TEXT, `mediaDuration` TEXT, `downloadId` INTEGER, `downloadedFilePath` TEXT, `isEdited` INTEGER NOT NULL, `editedAt` TEXT, `isPinned` INTEGER NOT NULL, `pinnedAt` TEXT, `pinnedBy` INTEGER, `isVoiceListened` INTEGER NOT NULL DEFAULT 0, PRIMARY KEY(`id`))");
        // In MChatMember, isOnline is nullable with a default of 0, while mMobile and lastOnlineAt
        // are required but carry defaults.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `MChatMember` (`id` INTEGER NOT NULL, `firstName` TEXT NOT NULL, `lastName` TEXT NOT NULL, `pic` TEXT NOT NULL, `isOnline` INTEGER DEFAULT 0, `mChatId` INTEGER NOT NULL, `mMobile` TEXT NOT NULL DEFAULT '', `lastOnlineAt` TEXT NOT NULL DEFAULT '', PRIMARY KEY(`id`))");
        // MembersInChat links chatId to memberId under a surrogate autoincrement id.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `MembersInChat` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `chatId` INTEGER NOT NULL, `memberId` INTEGER NOT NULL)");
        // This unique index lets each member be linked to each chat only once. The pair (chatId 7,
        // memberId 3) may exist once, while (7, 4) and (8, 3) are separate pairs.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_MembersInChat_chatId_memberId` ON `MembersInChat` (`chatId`, `memberId`)");
        // MembersSearch is keyed by appUserId. mobile defaults to the text '0' and isOnline to the
        // integer 0, and the validator tells these apart by the quotes.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `MembersSearch` (`appUserId` INTEGER NOT NULL, `firstName` TEXT NOT NULL, `lastName` TEXT NOT NULL, `pic` TEXT NOT NULL, `mobile` TEXT NOT NULL DEFAULT '0', `isOnline` INTEGER NOT NULL DEFAULT 0, `lastInteractTime` TEXT NOT NULL DEFAULT '', PRIMARY KEY(`appUserId`))");
        // KeyValueData has no unique constraint on keyData, so the table itself allows several
        // rows with the same key.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `KeyValueData` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `keyData` TEXT NOT NULL, `valueData` TEXT NOT NULL)");
        // CallHistory has defaults for roomName and localDate; every other column must be supplied
        // on insert.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `CallHistory` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `roomName` TEXT NOT NULL DEFAULT '', `status` INTEGER NOT NULL, `fullName` TEXT NOT NULL, `userId` INTEGER NOT NULL, `pic` TEXT NOT NULL, `date` TEXT NOT NULL, `time` TEXT NOT NULL, `localDate` TEXT NOT NULL DEFAULT '')");
        // AppEvents holds eventName and eventData pairs under an autoincrement id, with no index
        // on eventName.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `AppEvents` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `eventName` TEXT NOT NULL, `eventData` TEXT NOT NULL)");
        // ProfileSettings has a caller-supplied id and one required flag, showVideoCallIcon.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ProfileSettings` (`id` INTEGER NOT NULL, `showVideoCallIcon` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // TemplateProcessedData stores processedData text per groupTemplateIdentity, a value that
        // is neither indexed nor unique.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `TemplateProcessedData` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `groupTemplateIdentity` TEXT NOT NULL, `processedData` TEXT NOT NULL)");
        // TemplateRawData points back through templateProcessDataId without a foreign key. pageKey
        // defaults to the text 'page' when an insert omits it.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `TemplateRawData` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `api` TEXT NOT NULL, `data` TEXT NOT NULL, `processedData` TEXT NOT NULL, `page` INTEGER NOT NULL, `pageKey` TEXT NOT NULL DEFAULT 'page', `orderEl` TEXT NOT NULL, `templateProcessDataId` INTEGER NOT NULL)");
        // BuyTile has the keyData/valueData shape of KeyValueData plus a required status. atu is
        // nullable and has a default.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `BuyTile` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `keyData` TEXT NOT NULL, `valueData` TEXT NOT NULL, `status` INTEGER NOT NULL, `atu` TEXT DEFAULT '')");
        // Chart takes its id from the caller and keeps config, api and apiRes as required TEXT
        // next to an integer type.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Chart` (`id` INTEGER NOT NULL, `type` INTEGER NOT NULL, `config` TEXT NOT NULL, `api` TEXT NOT NULL, `apiRes` TEXT NOT NULL, PRIMARY KEY(`id`))");
        // LanguagesAndGroups stores lang with title, defaultAccess and isSelected, all required,
        // under an autoincrement id.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `LanguagesAndGroups` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `title` TEXT NOT NULL, `lang` TEXT NOT NULL, `defaultAccess` INTEGER NOT NULL, `isSelected` INTEGER NOT NULL)");
        // TemplateSearchCategory rows carry title, image and eventData, all required.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `TemplateSearchCategory` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `title` TEXT NOT NULL, `image` TEXT NOT NULL, `eventData` TEXT NOT NULL)");
        // flashcard_progress is keyed by a TEXT cardId. contentId, status, reviewCount and
        // lastReviewedAt are required integers.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `flashcard_progress` (`cardId` TEXT NOT NULL, `contentId` INTEGER NOT NULL, `status` INTEGER NOT NULL, `reviewCount` INTEGER NOT NULL, `lastReviewedAt` INTEGER NOT NULL, PRIMARY KEY(`cardId`))");
        // chat_file_cache is keyed by fileName and records localPath, messageType, cachedAt,
        // lastAccessAt and fileSize, all required.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `chat_file_cache` (`fileName` TEXT NOT NULL, `localPath` TEXT NOT NULL, `messageType` INTEGER NOT NULL, `cachedAt` INTEGER NOT NULL, `lastAccessAt` INTEGER NOT NULL, `fileSize` INTEGER NOT NULL, PRIMARY KEY(`fileName`))");
        // lms_media_cache has the same layout as chat_file_cache, but its key is contentKey and
        // its type column is mediaType.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `lms_media_cache` (`contentKey` TEXT NOT NULL, `localPath` TEXT NOT NULL, `mediaType` INTEGER NOT NULL, `cachedAt` INTEGER NOT NULL, `lastAccessAt` INTEGER NOT NULL, `fileSize` INTEGER NOT NULL, PRIMARY KEY(`contentKey`))");
        // chat_outbox rows carry an attempts counter and createdAt beside opType, chatId and
        // serverMessageId. Only desiredEmoji and hubEmoji may be NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `chat_outbox` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `opType` TEXT NOT NULL, `chatId` INTEGER NOT NULL, `serverMessageId` INTEGER NOT NULL, `desiredEmoji` TEXT, `hubEmoji` TEXT, `createdAt` INTEGER NOT NULL, `attempts` INTEGER NOT NULL)");
        // Non-unique index on serverMessageId, so several outbox rows may refer to the same
        // message.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_chat_outbox_serverMessageId` ON `chat_outbox` (`serverMessageId`)");
        // Non-unique index on opType. Its name must match the second Index added to
        // _indicesChatOutbox.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_chat_outbox_opType` ON `chat_outbox` (`opType`)");
        // chat_message_tombstone's composite key (chatId, serverMessageId) lets one
        // serverMessageId appear under different chats, but only once per chat. The validator
        // numbers these columns 1 and 2 to match this order.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `chat_message_tombstone` (`chatId` INTEGER NOT NULL, `serverMessageId` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL, PRIMARY KEY(`chatId`, `serverMessageId`))");
        // user_calendar_events keeps start and end both as TEXT and as integer millis. endAt,
        // endAtMillis and nextRemindAtMillis may be NULL, while startAtMillis may not. localId is
        // the autoincrement key.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `user_calendar_events` (`localId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `serverId` INTEGER NOT NULL, `clientKey` TEXT NOT NULL, `title` TEXT NOT NULL, `content` TEXT, `type` INTEGER NOT NULL, `startAt` TEXT NOT NULL, `endAt` TEXT, `startAtMillis` INTEGER NOT NULL, `endAtMillis` INTEGER, `allDay` INTEGER NOT NULL, `location` TEXT, `color` TEXT, `repeatType` INTEGER NOT NULL, `repeatInterval` INTEGER NOT NULL, `repeatDays` TEXT, `repeatEndAt` TEXT, `status` INTEGER NOT NULL, `remindMinutes` INTEGER NOT NULL, `nextRemindAtMillis` INTEGER, `syncStatus` INTEGER NOT NULL, `deviceCalendarEventId` INTEGER, `timezone` TEXT NOT NULL, `updatedAt` INTEGER NOT NULL, `isDeleted` INTEGER NOT NULL)");
        // clientKey must be unique, which makes it a second key for each event beside localId; a
        // second row with the same clientKey is rejected.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_user_calendar_events_clientKey` ON `user_calendar_events` (`clientKey`)");
        // Plain index on serverId, with no uniqueness.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_user_calendar_events_serverId` ON `user_calendar_events` (`serverId`)");
        // Plain index on startAtMillis, which the validator lists as non-unique.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_user_calendar_events_startAtMillis` ON `user_calendar_events` (`startAtMillis`)");
        // Plain index on syncStatus; many events may share a status.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_user_calendar_events_syncStatus` ON `user_calendar_events` (`syncStatus`)");
        // flashcard_deck_cache holds one bundleJson per deckId, along with progressRevisionTicks
        // and cachedAt.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `flashcard_deck_cache` (`deckId` INTEGER NOT NULL, `bundleJson` TEXT NOT NULL, `progressRevisionTicks` INTEGER NOT NULL, `cachedAt` INTEGER NOT NULL, PRIMARY KEY(`deckId`))");
        // flashcard_progress_outbox keeps outcome and simpleStatus nullable and every other column
        // required. The id autoincrements.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `flashcard_progress_outbox` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `deckId` INTEGER NOT NULL, `lmsContentId` INTEGER NOT NULL, `itemId` INTEGER NOT NULL, `outcome` INTEGER, `simpleStatus` INTEGER, `clientRevisionTicks` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL, `attempts` INTEGER NOT NULL)");
        // Non-unique index on deckId for the outbox.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_flashcard_progress_outbox_deckId` ON `flashcard_progress_outbox` (`deckId`)");
        // Non-unique index on itemId. It must appear as the second Index in
        // _indicesFlashcardProgressOutbox.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_flashcard_progress_outbox_itemId` ON `flashcard_progress_outbox` (`itemId`)");
        // room_master_table is not one of the entity tables. dropAllTables and clearAllTables
        // leave it in place, and createInvalidationTracker does not watch it.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE with the fixed id 42 keeps a single row: running it again replaces
        // that row instead of adding another. The hash literal must be the same string passed to
        // RoomOpenHelper below.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '1142b65550e97bcac77c8d98d5e5a443')");
      }

      // Used when the helper drops the schema instead of migrating it. It removes the same tables
      // createAllTables made, in the same order, and only then tells each callback through
      // onDestructiveMigration.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // IF EXISTS lets this run on a file that lacks some of these tables. Indices go with their
        // tables, and room_master_table is not dropped here.
        _db.execSQL("DROP TABLE IF EXISTS `Tiles`");
        _db.execSQL("DROP TABLE IF EXISTS `Notification`");
        _db.execSQL("DROP TABLE IF EXISTS `Drawer`");
        _db.execSQL("DROP TABLE IF EXISTS `Sounds`");
        _db.execSQL("DROP TABLE IF EXISTS `Transactions`");
        _db.execSQL("DROP TABLE IF EXISTS `Settings`");
        _db.execSQL("DROP TABLE IF EXISTS `LogTiles`");
        _db.execSQL("DROP TABLE IF EXISTS `Profile`");
        _db.execSQL("DROP TABLE IF EXISTS `TileDetails`");
        _db.execSQL("DROP TABLE IF EXISTS `fullTiles`");
        _db.execSQL("DROP TABLE IF EXISTS `FavTiles`");
        _db.execSQL("DROP TABLE IF EXISTS `BookmarkTiles`");
        _db.execSQL("DROP TABLE IF EXISTS `Template`");
        _db.execSQL("DROP TABLE IF EXISTS `TemplateRows`");
        _db.execSQL("DROP TABLE IF EXISTS `TemplateChildes`");
        _db.execSQL("DROP TABLE IF EXISTS `TemplateResult`");
        _db.execSQL("DROP TABLE IF EXISTS `FormFieldData`");
        _db.execSQL("DROP TABLE IF EXISTS `AppVersionEntity`");
        _db.execSQL("DROP TABLE IF EXISTS `RouletteItem`");
        _db.execSQL("DROP TABLE IF EXISTS `FlashCardItem`");
        _db.execSQL("DROP TABLE IF EXISTS `AccessGroups`");
        _db.execSQL("DROP TABLE IF EXISTS `Attachments`");
        _db.execSQL("DROP TABLE IF EXISTS `ExFileInfo`");
        _db.execSQL("DROP TABLE IF EXISTS `LoginInfo`");
        _db.execSQL("DROP TABLE IF EXISTS `Comments`");
        _db.execSQL("DROP TABLE IF EXISTS `VoteItem`");
        _db.execSQL("DROP TABLE IF EXISTS `Survey`");
        _db.execSQL("DROP TABLE IF EXISTS `Rate`");
        _db.execSQL("DROP TABLE IF EXISTS `WalletHistory`");
        _db.execSQL("DROP TABLE IF EXISTS `RouletteQuestionsTb`");
        _db.execSQL("DROP TABLE IF EXISTS `RouletteImages`");
        _db.execSQL("DROP TABLE IF EXISTS `GroupChatIDs`");
        _db.execSQL("DROP TABLE IF EXISTS `MChatEntry`");
        _db.execSQL("DROP TABLE IF EXISTS `MChatMessage`");
        _db.execSQL("DROP TABLE IF EXISTS `MChatMember`");
        _db.execSQL("DROP TABLE IF EXISTS `MembersInChat`");
        _db.execSQL("DROP TABLE IF EXISTS `MembersSearch`");
        _db.execSQL("DROP TABLE IF EXISTS `KeyValueData`");
        _db.execSQL("DROP TABLE IF EXISTS `CallHistory`");
        _db.execSQL("DROP TABLE IF EXISTS `AppEvents`");
        _db.execSQL("DROP TABLE IF EXISTS `ProfileSettings`");
        _db.execSQL("DROP TABLE IF EXISTS `TemplateProcessedData`");
        _db.execSQL("DROP TABLE IF EXISTS `TemplateRawData`");
        _db.execSQL("DROP TABLE IF EXISTS `BuyTile`");
        _db.execSQL("DROP TABLE IF EXISTS `Chart`");
        _db.execSQL("DROP TABLE IF EXISTS `LanguagesAndGroups`");
        _db.execSQL("DROP TABLE IF EXISTS `TemplateSearchCategory`");
        _db.execSQL("DROP TABLE IF EXISTS `flashcard_progress`");
        _db.execSQL("DROP TABLE IF EXISTS `chat_file_cache`");
        _db.execSQL("DROP TABLE IF EXISTS `lms_media_cache`");
        _db.execSQL("DROP TABLE IF EXISTS `chat_outbox`");
        _db.execSQL("DROP TABLE IF EXISTS `chat_message_tombstone`");
        _db.execSQL("DROP TABLE IF EXISTS `user_calendar_events`");
        _db.execSQL("DROP TABLE IF EXISTS `flashcard_deck_cache`");
        _db.execSQL("DROP TABLE IF EXISTS `flashcard_progress_outbox`");
        // The null check covers a database built without callbacks; the index loop visits each
        // registered callback in list order.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      // Runs after createAllTables on a fresh file and only forwards to the registered callbacks,
      // so the tables already exist when they are called.
      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // On each open, the connection is stored before the invalidation tracker is set up on it.
      // The callbacks' onOpen runs last, once the tracker is ready.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase must be assigned before internalInitInvalidationTracker runs on the same
        // connection.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Called before migrations run. DBUtil drops FTS sync triggers it finds. The shadow-table
      // map in createInvalidationTracker is empty, and no statement here creates a virtual table.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Builds, table by table, the TableInfo the entities expect and compares it with
      // TableInfo.read on the live file. It returns at the first mismatch, so later tables are not
      // checked in that pass. RoomOpenHelper treats a false result as an error carrying the
      // Expected and Found text.
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Column arguments are the name, declared type, notNull, position in the primary key (0
        // means not part of it), default literal and origin. The map's capacity is only a sizing
        // hint, but its entries must mirror the Tiles DDL column for column.
        final HashMap<String, TableInfo.Column> _columnsTiles = new HashMap<String, TableInfo.Column>(37);
        _columnsTiles.put("Id", new TableInfo.Column("Id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTiles.put("server_Id", new TableInfo.Column("server_Id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTiles.put("ParentId", new TableInfo.Column("ParentId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTiles.put("Order", new TableInfo.Column("Order", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTiles.put("Title", new TableInfo.Column("Title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTiles.put("Description", new TableInfo.Column("Description", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTiles.put("TileImageUrl", new TableInfo.Column("TileImageUrl", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTiles.put("TileImageWidth", new TableInfo.Column("TileImageWidth", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTiles.put("TileImageHeight", new TableInfo.Column("TileImageHeight", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTiles.put("BackgroundColor", new TableInfo.Column("BackgroundColor", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTiles.put("BackgroundImage", new TableInfo.Column("BackgroundImage", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTiles.put("Sound", new TableInfo.Column("Sound", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTiles.put("BeforeVideo", new TableInfo.Column("BeforeVideo", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTiles.put("TileBgColor", new TableInfo.Column("TileBgColor", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTiles.put("TileBarColor", new TableInfo.Column("TileBarColor", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTiles.put("TileFontColor", new TableInfo.Column("TileFontColor", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTiles.put("TileRadius", new TableInfo.Column("TileRadius", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTiles.put("TileMargin", new TableInfo.Column("TileMargin", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTiles.put("TileShowTitle", new TableInfo.Column("TileShowTitle", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTiles.put("TileShowChildCount", new TableInfo.Column("TileShowChildCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTiles.put("TileCountPerRow", new TableInfo.Column("TileCountPerRow", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTiles.put("Price", new TableInfo.Column("Price", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTiles.put("Trial", new TableInfo.Column("Trial", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTiles.put("Event", new TableInfo.Column("Event", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTiles.put("EventData", new TableInfo.Column("EventData", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTiles.put("Seen", new TableInfo.Column("Seen", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTiles.put("Height", new TableInfo.Column("Height", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTiles.put("Liked", new TableInfo.Column("Liked", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTiles.put("Comments", new TableInfo.Column("Comments", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTiles.put("LikeCount", new TableInfo.Column("LikeCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTiles.put("Shortcut", new TableInfo.Column("Shortcut", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTiles.put("Share", new TableInfo.Column("Share", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTiles.put("Totalcolumn", new TableInfo.Column("Totalcolumn", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTiles.put("PreReqId", new TableInfo.Column("PreReqId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // isFooterItem and isFullscreen are the only Tiles columns with notNull false, matching
        // the two columns the DDL leaves without NOT NULL.
        _columnsTiles.put("isFooterItem", new TableInfo.Column("isFooterItem", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTiles.put("isFullscreen", new TableInfo.Column("isFullscreen", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTiles.put("PercentWidth", new TableInfo.Column("PercentWidth", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Empty foreign-key and index sets mean the live Tiles table must report none as well. An
        // index added to Tiles by a migration would make the comparison fail.
        final HashSet<TableInfo.ForeignKey> _foreignKeysTiles = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTiles = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTiles = new TableInfo("Tiles", _columnsTiles, _foreignKeysTiles, _indicesTiles);
        final TableInfo _existingTiles = TableInfo.read(_db, "Tiles");
        // TableInfo.equals compares the expected description with what was read. A missing table
        // reads back without columns, so it fails here too.
        if (!_infoTiles.equals(_existingTiles)) {
          // The message names the table and its entity class, then prints both descriptions, so a
          // failing open shows which columns differ.
          return new RoomOpenHelper.ValidationResult(false, "Tiles(ir.selvilin.irana.model.Tiles).\n"
                  + " Expected:\n" + _infoTiles + "\n"
                  + " Found:\n" + _existingTiles);
        }
        // Notification is expected with six required columns and Id as its only primary-key
        // column.
        final HashMap<String, TableInfo.Column> _columnsNotification = new HashMap<String, TableInfo.Column>(6);
        _columnsNotification.put("Id", new TableInfo.Column("Id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotification.put("nId", new TableInfo.Column("nId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotification.put("Title", new TableInfo.Column("Title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotification.put("Text", new TableInfo.Column("Text", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotification.put("Date", new TableInfo.Column("Date", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotification.put("isSeen", new TableInfo.Column("isSeen", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysNotification = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesNotification = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoNotification = new TableInfo("Notification", _columnsNotification, _foreignKeysNotification, _indicesNotification);
        final TableInfo _existingNotification = TableInfo.read(_db, "Notification");
        if (!_infoNotification.equals(_existingNotification)) {
          return new RoomOpenHelper.ValidationResult(false, "Notification(ir.selvilin.irana.model.Notification).\n"
                  + " Expected:\n" + _infoNotification + "\n"
                  + " Found:\n" + _existingNotification);
        }
        // Drawer's id is expected with notNull false at key position 1, mirroring the DDL that
        // leaves NOT NULL off it.
        final HashMap<String, TableInfo.Column> _columnsDrawer = new HashMap<String, TableInfo.Column>(10);
        _columnsDrawer.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDrawer.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDrawer.put("eventData", new TableInfo.Column("eventData", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDrawer.put("event", new TableInfo.Column("event", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDrawer.put("order", new TableInfo.Column("order", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDrawer.put("Icon", new TableInfo.Column("Icon", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDrawer.put("BgColor", new TableInfo.Column("BgColor", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDrawer.put("IconColor", new TableInfo.Column("IconColor", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDrawer.put("fontColor", new TableInfo.Column("fontColor", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // childList is the one Drawer column the validator requires to be NOT NULL.
        _columnsDrawer.put("childList", new TableInfo.Column("childList", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDrawer = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDrawer = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDrawer = new TableInfo("Drawer", _columnsDrawer, _foreignKeysDrawer, _indicesDrawer);
        final TableInfo _existingDrawer = TableInfo.read(_db, "Drawer");
        if (!_infoDrawer.equals(_existingDrawer)) {
          return new RoomOpenHelper.ValidationResult(false, "Drawer(ir.selvilin.irana.model.Drawer).\n"
                  + " Expected:\n" + _infoDrawer + "\n"
                  + " Found:\n" + _existingDrawer);
        }
        // A one-column description: any extra column in the live Sounds table makes the comparison
        // fail.
        final HashMap<String, TableInfo.Column> _columnsSounds = new HashMap<String, TableInfo.Column>(1);
        _columnsSounds.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSounds = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSounds = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSounds = new TableInfo("Sounds", _columnsSounds, _foreignKeysSounds, _indicesSounds);
        final TableInfo _existingSounds = TableInfo.read(_db, "Sounds");
        if (!_infoSounds.equals(_existingSounds)) {
          return new RoomOpenHelper.ValidationResult(false, "Sounds(ir.selvilin.irana.model.Sounds).\n"
                  + " Expected:\n" + _infoSounds + "\n"
                  + " Found:\n" + _existingSounds);
        }
        // All six Transactions columns must be reported as NOT NULL, with Id at key position 1.
        final HashMap<String, TableInfo.Column> _columnsTransactions = new HashMap<String, TableInfo.Column>(6);
        _columnsTransactions.put("Id", new TableInfo.Column("Id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTransactions.put("Title", new TableInfo.Column("Title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTransactions.put("Date", new TableInfo.Column("Date", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTransactions.put("IsCost", new TableInfo.Column("IsCost", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTransactions.put("TileId", new TableInfo.Column("TileId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTransactions.put("Amount", new TableInfo.Column("Amount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTransactions = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTransactions = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTransactions = new TableInfo("Transactions", _columnsTransactions, _foreignKeysTransactions, _indicesTransactions);
        final TableInfo _existingTransactions = TableInfo.read(_db, "Transactions");
        if (!_infoTransactions.equals(_existingTransactions)) {
          return new RoomOpenHelper.ValidationResult(false, "Transactions(ir.selvilin.irana.model.Transactions).\n"
                  + " Expected:\n" + _infoTransactions + "\n"
                  + " Found:\n" + _existingTransactions);
        }
        // Settings columns that have a DEFAULT pass the literal 0 as their default argument, and
        // the rest pass null. Each must agree with the DDL exactly, since a default given here but
        // missing from the live table counts as a mismatch.
        final HashMap<String, TableInfo.Column> _columnsSettings = new HashMap<String, TableInfo.Column>(24);
        _columnsSettings.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSettings.put("firstPageBgImg", new TableInfo.Column("firstPageBgImg", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSettings.put("menuBgColor", new TableInfo.Column("menuBgColor", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSettings.put("menuFontColor", new TableInfo.Column("menuFontColor", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSettings.put("menuFooterBgColor", new TableInfo.Column("menuFooterBgColor", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSettings.put("barColor", new TableInfo.Column("barColor", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSettings.put("privacyPolicyUrl", new TableInfo.Column("privacyPolicyUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSettings.put("toolbarFontColor", new TableInfo.Column("toolbarFontColor", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // From this column on, the flags are notNull true with default 0. A live column declared
        // NOT NULL without DEFAULT 0 would not match.
        _columnsSettings.put("showMessageIcon", new TableInfo.Column("showMessageIcon", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsSettings.put("showBookIcon", new TableInfo.Column("showBookIcon", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsSettings.put("showSearchIcon", new TableInfo.Column("showSearchIcon", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsSettings.put("showSignalStatus", new TableInfo.Column("showSignalStatus", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsSettings.put("showSocialIcon", new TableInfo.Column("showSocialIcon", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsSettings.put("shNotifIcon", new TableInfo.Column("shNotifIcon", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsSettings.put("coinName", new TableInfo.Column("coinName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSettings.put("scoreEquivalent", new TableInfo.Column("scoreEquivalent", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSettings.put("scorePlusValue", new TableInfo.Column("scorePlusValue", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSettings.put("inviteText", new TableInfo.Column("inviteText", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSettings.put("shareText", new TableInfo.Column("shareText", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSettings.put("shareType", new TableInfo.Column("shareType", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsSettings.put("shareLink", new TableInfo.Column("shareLink", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSettings.put("profileAdditional", new TableInfo.Column("profileAdditional", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSettings.put("extraData", new TableInfo.Column("extraData", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSettings.put("menuItemBgCode", new TableInfo.Column("menuItemBgCode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSettings = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSettings = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSettings = new TableInfo("Settings", _columnsSettings, _foreignKeysSettings, _indicesSettings);
        final TableInfo _existingSettings = TableInfo.read(_db, "Settings");
        if (!_infoSettings.equals(_existingSettings)) {
          return new RoomOpenHelper.ValidationResult(false, "Settings(ir.selvilin.irana.mvvm.data.models.db.settings.Settings).\n"
                  + " Expected:\n" + _infoSettings + "\n"
                  + " Found:\n" + _existingSettings);
        }
        // LogTiles expects Type and TileId required and logPosition and description nullable, with
        // no indices.
        final HashMap<String, TableInfo.Column> _columnsLogTiles = new HashMap<String, TableInfo.Column>(5);
        _columnsLogTiles.put("Id", new TableInfo.Column("Id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLogTiles.put("Type", new TableInfo.Column("Type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLogTiles.put("TileId", new TableInfo.Column("TileId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLogTiles.put("logPosition", new TableInfo.Column("logPosition", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLogTiles.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLogTiles = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLogTiles = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLogTiles = new TableInfo("LogTiles", _columnsLogTiles, _foreignKeysLogTiles, _indicesLogTiles);
        final TableInfo _existingLogTiles = TableInfo.read(_db, "LogTiles");
        if (!_infoLogTiles.equals(_existingLogTiles)) {
          return new RoomOpenHelper.ValidationResult(false, "LogTiles(ir.selvilin.irana.model.LogTiles).\n"
                  + " Expected:\n" + _infoLogTiles + "\n"
                  + " Found:\n" + _existingLogTiles);
        }
        // All ten Profile columns are expected nullable, including the id at key position 1.
        final HashMap<String, TableInfo.Column> _columnsProfile = new HashMap<String, TableInfo.Column>(10);
        _columnsProfile.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProfile.put("fname", new TableInfo.Column("fname", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProfile.put("lname", new TableInfo.Column("lname", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProfile.put("bio", new TableInfo.Column("bio", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProfile.put("pic", new TableInfo.Column("pic", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProfile.put("userId", new TableInfo.Column("userId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProfile.put("score", new TableInfo.Column("score", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProfile.put("walletCash", new TableInfo.Column("walletCash", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProfile.put("appUserId", new TableInfo.Column("appUserId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProfile.put("serverDeviceId", new TableInfo.Column("serverDeviceId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysProfile = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesProfile = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoProfile = new TableInfo("Profile", _columnsProfile, _foreignKeysProfile, _indicesProfile);
        final TableInfo _existingProfile = TableInfo.read(_db, "Profile");
        if (!_infoProfile.equals(_existingProfile)) {
          return new RoomOpenHelper.ValidationResult(false, "Profile(ir.selvilin.irana.mvvm.data.models.local.profile.Profile).\n"
                  + " Expected:\n" + _infoProfile + "\n"
                  + " Found:\n" + _existingProfile);
        }
        // TileDetails expects seven required columns. serverId is an ordinary column at key
        // position 0.
        final HashMap<String, TableInfo.Column> _columnsTileDetails = new HashMap<String, TableInfo.Column>(7);
        _columnsTileDetails.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTileDetails.put("serverId", new TableInfo.Column("serverId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTileDetails.put("likeCount", new TableInfo.Column("likeCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTileDetails.put("cmCount", new TableInfo.Column("cmCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTileDetails.put("viewCount", new TableInfo.Column("viewCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTileDetails.put("html", new TableInfo.Column("html", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTileDetails.put("isLiked", new TableInfo.Column("isLiked", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTileDetails = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTileDetails = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTileDetails = new TableInfo("TileDetails", _columnsTileDetails, _foreignKeysTileDetails, _indicesTileDetails);
        final TableInfo _existingTileDetails = TableInfo.read(_db, "TileDetails");
        if (!_infoTileDetails.equals(_existingTileDetails)) {
          return new RoomOpenHelper.ValidationResult(false, "TileDetails(ir.selvilin.irana.model.TileDetails).\n"
                  + " Expected:\n" + _infoTileDetails + "\n"
                  + " Found:\n" + _existingTileDetails);
        }
        // fullTiles is one of the tables whose expected description includes an index, so the live
        // index set must match as well as the columns.
        final HashMap<String, TableInfo.Column> _columnsFullTiles = new HashMap<String, TableInfo.Column>(33);
        _columnsFullTiles.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFullTiles.put("serverId", new TableInfo.Column("serverId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFullTiles.put("masterId", new TableInfo.Column("masterId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFullTiles.put("parentId", new TableInfo.Column("parentId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFullTiles.put("order", new TableInfo.Column("order", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFullTiles.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFullTiles.put("description", new TableInfo.Column("description", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFullTiles.put("coverUrl", new TableInfo.Column("coverUrl", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFullTiles.put("bgCoverUrl", new TableInfo.Column("bgCoverUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFullTiles.put("coverJson", new TableInfo.Column("coverJson", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFullTiles.put("tileImageWidth", new TableInfo.Column("tileImageWidth", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFullTiles.put("tileImageHeight", new TableInfo.Column("tileImageHeight", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFullTiles.put("backgroundImage", new TableInfo.Column("backgroundImage", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFullTiles.put("beforeVideo", new TableInfo.Column("beforeVideo", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFullTiles.put("barColor", new TableInfo.Column("barColor", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFullTiles.put("barFontColor", new TableInfo.Column("barFontColor", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFullTiles.put("price", new TableInfo.Column("price", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFullTiles.put("priceActive", new TableInfo.Column("priceActive", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFullTiles.put("event", new TableInfo.Column("event", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFullTiles.put("eventData", new TableInfo.Column("eventData", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFullTiles.put("liked", new TableInfo.Column("liked", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFullTiles.put("comments", new TableInfo.Column("comments", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFullTiles.put("likeCount", new TableInfo.Column("likeCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFullTiles.put("share", new TableInfo.Column("share", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFullTiles.put("preReqId", new TableInfo.Column("preReqId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFullTiles.put("showBar", new TableInfo.Column("showBar", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFullTiles.put("tags", new TableInfo.Column("tags", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFullTiles.put("percentWidth", new TableInfo.Column("percentWidth", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFullTiles.put("cmCount", new TableInfo.Column("cmCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFullTiles.put("viewCount", new TableInfo.Column("viewCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFullTiles.put("publishWeb", new TableInfo.Column("publishWeb", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFullTiles.put("publishAndroid", new TableInfo.Column("publishAndroid", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFullTiles.put("publishIos", new TableInfo.Column("publishIos", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFullTiles = new HashSet<TableInfo.ForeignKey>(0);
        // Index arguments are the name, whether it is unique, the columns in order and their sort
        // orders. Listing serverId and masterId in the other order would describe a different
        // index and fail validation.
        final HashSet<TableInfo.Index> _indicesFullTiles = new HashSet<TableInfo.Index>(1);
        _indicesFullTiles.add(new TableInfo.Index("index_fullTiles_serverId_masterId_coverUrl", true, Arrays.asList("serverId","masterId","coverUrl"), Arrays.asList("ASC","ASC","ASC")));
        final TableInfo _infoFullTiles = new TableInfo("fullTiles", _columnsFullTiles, _foreignKeysFullTiles, _indicesFullTiles);
        final TableInfo _existingFullTiles = TableInfo.read(_db, "fullTiles");
        if (!_infoFullTiles.equals(_existingFullTiles)) {
          return new RoomOpenHelper.ValidationResult(false, "fullTiles(ir.selvilin.irana.model.FullTiles).\n"
                  + " Expected:\n" + _infoFullTiles + "\n"
                  + " Found:\n" + _existingFullTiles);
        }
        // FavTiles expects a single required server_Id at key position 1.
        final HashMap<String, TableInfo.Column> _columnsFavTiles = new HashMap<String, TableInfo.Column>(1);
        _columnsFavTiles.put("server_Id", new TableInfo.Column("server_Id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFavTiles = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFavTiles = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFavTiles = new TableInfo("FavTiles", _columnsFavTiles, _foreignKeysFavTiles, _indicesFavTiles);
        final TableInfo _existingFavTiles = TableInfo.read(_db, "FavTiles");
        if (!_infoFavTiles.equals(_existingFavTiles)) {
          return new RoomOpenHelper.ValidationResult(false, "FavTiles(ir.selvilin.irana.model.FavTiles).\n"
                  + " Expected:\n" + _infoFavTiles + "\n"
                  + " Found:\n" + _existingFavTiles);
        }
        // BookmarkTiles expects the same single-column shape, checked separately under its own
        // table name.
        final HashMap<String, TableInfo.Column> _columnsBookmarkTiles = new HashMap<String, TableInfo.Column>(1);
        _columnsBookmarkTiles.put("server_Id", new TableInfo.Column("server_Id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBookmarkTiles = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBookmarkTiles = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBookmarkTiles = new TableInfo("BookmarkTiles", _columnsBookmarkTiles, _foreignKeysBookmarkTiles, _indicesBookmarkTiles);
        final TableInfo _existingBookmarkTiles = TableInfo.read(_db, "BookmarkTiles");
        if (!_infoBookmarkTiles.equals(_existingBookmarkTiles)) {
          return new RoomOpenHelper.ValidationResult(false, "BookmarkTiles(ir.selvilin.irana.model.BookmarkTiles).\n"
                  + " Expected:\n" + _infoBookmarkTiles + "\n"
                  + " Found:\n" + _existingBookmarkTiles);
        }
        // Template expects eight required columns with id at key position 1 and templateId at 0.
        final HashMap<String, TableInfo.Column> _columnsTemplate = new HashMap<String, TableInfo.Column>(8);
        _columnsTemplate.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplate.put("templateId", new TableInfo.Column("templateId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplate.put("positionMode", new TableInfo.Column("positionMode", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplate.put("scrollable", new TableInfo.Column("scrollable", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplate.put("scrollMode", new TableInfo.Column("scrollMode", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplate.put("width", new TableInfo.Column("width", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplate.put("height", new TableInfo.Column("height", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplate.put("bg", new TableInfo.Column("bg", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTemplate = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTemplate = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTemplate = new TableInfo("Template", _columnsTemplate, _foreignKeysTemplate, _indicesTemplate);
        final TableInfo _existingTemplate = TableInfo.read(_db, "Template");
        if (!_infoTemplate.equals(_existingTemplate)) {
          return new RoomOpenHelper.ValidationResult(false, "Template(ir.selvilin.irana.mvvm.data.models.db.template.Template).\n"
                  + " Expected:\n" + _infoTemplate + "\n"
                  + " Found:\n" + _existingTemplate);
        }
        // TemplateRows expects three required integer columns and no index.
        final HashMap<String, TableInfo.Column> _columnsTemplateRows = new HashMap<String, TableInfo.Column>(3);
        _columnsTemplateRows.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplateRows.put("templateId", new TableInfo.Column("templateId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplateRows.put("rowId", new TableInfo.Column("rowId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTemplateRows = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTemplateRows = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTemplateRows = new TableInfo("TemplateRows", _columnsTemplateRows, _foreignKeysTemplateRows, _indicesTemplateRows);
        final TableInfo _existingTemplateRows = TableInfo.read(_db, "TemplateRows");
        if (!_infoTemplateRows.equals(_existingTemplateRows)) {
          return new RoomOpenHelper.ValidationResult(false, "TemplateRows(ir.selvilin.irana.mvvm.data.models.db.template.TemplateRows).\n"
                  + " Expected:\n" + _infoTemplateRows + "\n"
                  + " Found:\n" + _existingTemplateRows);
        }
        // TemplateChildes expects every column required except keyReference, which is the only
        // entry with notNull false.
        final HashMap<String, TableInfo.Column> _columnsTemplateChildes = new HashMap<String, TableInfo.Column>(21);
        _columnsTemplateChildes.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplateChildes.put("serverId", new TableInfo.Column("serverId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplateChildes.put("keyReference", new TableInfo.Column("keyReference", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplateChildes.put("templateData", new TableInfo.Column("templateData", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplateChildes.put("rowId", new TableInfo.Column("rowId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplateChildes.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplateChildes.put("value", new TableInfo.Column("value", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplateChildes.put("isUnderBg", new TableInfo.Column("isUnderBg", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplateChildes.put("width", new TableInfo.Column("width", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplateChildes.put("height", new TableInfo.Column("height", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplateChildes.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplateChildes.put("showMode", new TableInfo.Column("showMode", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplateChildes.put("event", new TableInfo.Column("event", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplateChildes.put("eventData", new TableInfo.Column("eventData", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplateChildes.put("marginTop", new TableInfo.Column("marginTop", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplateChildes.put("marginLeft", new TableInfo.Column("marginLeft", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplateChildes.put("fontSize", new TableInfo.Column("fontSize", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplateChildes.put("fontFamily", new TableInfo.Column("fontFamily", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplateChildes.put("color", new TableInfo.Column("color", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplateChildes.put("align", new TableInfo.Column("align", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplateChildes.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTemplateChildes = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTemplateChildes = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTemplateChildes = new TableInfo("TemplateChildes", _columnsTemplateChildes, _foreignKeysTemplateChildes, _indicesTemplateChildes);
        final TableInfo _existingTemplateChildes = TableInfo.read(_db, "TemplateChildes");
        if (!_infoTemplateChildes.equals(_existingTemplateChildes)) {
          return new RoomOpenHelper.ValidationResult(false, "TemplateChildes(ir.selvilin.irana.mvvm.data.models.db.template.TemplateChildes).\n"
                  + " Expected:\n" + _infoTemplateChildes + "\n"
                  + " Found:\n" + _existingTemplateChildes);
        }
        // apiAddress is TEXT at key position 1. pageIndex carries the default 0 without quotes,
        // matching the numeric DEFAULT in the DDL.
        final HashMap<String, TableInfo.Column> _columnsTemplateResult = new HashMap<String, TableInfo.Column>(4);
        _columnsTemplateResult.put("apiAddress", new TableInfo.Column("apiAddress", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplateResult.put("result", new TableInfo.Column("result", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplateResult.put("rawData", new TableInfo.Column("rawData", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplateResult.put("pageIndex", new TableInfo.Column("pageIndex", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTemplateResult = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTemplateResult = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTemplateResult = new TableInfo("TemplateResult", _columnsTemplateResult, _foreignKeysTemplateResult, _indicesTemplateResult);
        final TableInfo _existingTemplateResult = TableInfo.read(_db, "TemplateResult");
        if (!_infoTemplateResult.equals(_existingTemplateResult)) {
          return new RoomOpenHelper.ValidationResult(false, "TemplateResult(ir.selvilin.irana.mvvm.data.models.db.template.DynamicApiResult).\n"
                  + " Expected:\n" + _infoTemplateResult + "\n"
                  + " Found:\n" + _existingTemplateResult);
        }
        // formId is listed at key position 0 and fieldName at 1, recording that only fieldName
        // forms the key.
        final HashMap<String, TableInfo.Column> _columnsFormFieldData = new HashMap<String, TableInfo.Column>(4);
        _columnsFormFieldData.put("formId", new TableInfo.Column("formId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFormFieldData.put("fieldName", new TableInfo.Column("fieldName", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFormFieldData.put("fieldValue", new TableInfo.Column("fieldValue", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFormFieldData.put("tempFieldValue", new TableInfo.Column("tempFieldValue", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFormFieldData = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFormFieldData = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFormFieldData = new TableInfo("FormFieldData", _columnsFormFieldData, _foreignKeysFormFieldData, _indicesFormFieldData);
        final TableInfo _existingFormFieldData = TableInfo.read(_db, "FormFieldData");
        if (!_infoFormFieldData.equals(_existingFormFieldData)) {
          return new RoomOpenHelper.ValidationResult(false, "FormFieldData(ir.selvilin.irana.model.formBuilder.FormFieldData).\n"
                  + " Expected:\n" + _infoFormFieldData + "\n"
                  + " Found:\n" + _existingFormFieldData);
        }
        // appVersion's default is given as '0' with quotes, matching DEFAULT '0' in the DDL. A
        // bare 0 here would describe a different default and fail.
        final HashMap<String, TableInfo.Column> _columnsAppVersionEntity = new HashMap<String, TableInfo.Column>(2);
        _columnsAppVersionEntity.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAppVersionEntity.put("appVersion", new TableInfo.Column("appVersion", "TEXT", true, 0, "'0'", TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAppVersionEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAppVersionEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAppVersionEntity = new TableInfo("AppVersionEntity", _columnsAppVersionEntity, _foreignKeysAppVersionEntity, _indicesAppVersionEntity);
        final TableInfo _existingAppVersionEntity = TableInfo.read(_db, "AppVersionEntity");
        if (!_infoAppVersionEntity.equals(_existingAppVersionEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "AppVersionEntity(ir.selvilin.irana.model.AppVersionEntity).\n"
                  + " Expected:\n" + _infoAppVersionEntity + "\n"
                  + " Found:\n" + _existingAppVersionEntity);
        }
        // RouletteItem expects title and value nullable and the remaining four columns required.
        final HashMap<String, TableInfo.Column> _columnsRouletteItem = new HashMap<String, TableInfo.Column>(6);
        _columnsRouletteItem.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRouletteItem.put("isItem", new TableInfo.Column("isItem", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRouletteItem.put("selected", new TableInfo.Column("selected", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRouletteItem.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRouletteItem.put("value", new TableInfo.Column("value", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRouletteItem.put("parentId", new TableInfo.Column("parentId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRouletteItem = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRouletteItem = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRouletteItem = new TableInfo("RouletteItem", _columnsRouletteItem, _foreignKeysRouletteItem, _indicesRouletteItem);
        final TableInfo _existingRouletteItem = TableInfo.read(_db, "RouletteItem");
        if (!_infoRouletteItem.equals(_existingRouletteItem)) {
          return new RoomOpenHelper.ValidationResult(false, "RouletteItem(ir.selvilin.irana.model.roll.RouletteItem).\n"
                  + " Expected:\n" + _infoRouletteItem + "\n"
                  + " Found:\n" + _existingRouletteItem);
        }
        // FlashCardItem expects id required at key position 1 and all seven content columns
        // nullable.
        final HashMap<String, TableInfo.Column> _columnsFlashCardItem = new HashMap<String, TableInfo.Column>(8);
        _columnsFlashCardItem.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFlashCardItem.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFlashCardItem.put("phonetics", new TableInfo.Column("phonetics", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFlashCardItem.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFlashCardItem.put("example", new TableInfo.Column("example", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFlashCardItem.put("translate", new TableInfo.Column("translate", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFlashCardItem.put("imgUrl", new TableInfo.Column("imgUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFlashCardItem.put("soundUrl", new TableInfo.Column("soundUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFlashCardItem = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFlashCardItem = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFlashCardItem = new TableInfo("FlashCardItem", _columnsFlashCardItem, _foreignKeysFlashCardItem, _indicesFlashCardItem);
        final TableInfo _existingFlashCardItem = TableInfo.read(_db, "FlashCardItem");
        if (!_infoFlashCardItem.equals(_existingFlashCardItem)) {
          return new RoomOpenHelper.ValidationResult(false, "FlashCardItem(ir.selvilin.irana.model.flashCard.FlashCardItem).\n"
                  + " Expected:\n" + _infoFlashCardItem + "\n"
                  + " Found:\n" + _existingFlashCardItem);
        }
        // AccessGroups expects accessId at key position 1, with all four columns required.
        final HashMap<String, TableInfo.Column> _columnsAccessGroups = new HashMap<String, TableInfo.Column>(4);
        _columnsAccessGroups.put("accessId", new TableInfo.Column("accessId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAccessGroups.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAccessGroups.put("parentId", new TableInfo.Column("parentId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAccessGroups.put("isSelected", new TableInfo.Column("isSelected", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAccessGroups = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAccessGroups = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAccessGroups = new TableInfo("AccessGroups", _columnsAccessGroups, _foreignKeysAccessGroups, _indicesAccessGroups);
        final TableInfo _existingAccessGroups = TableInfo.read(_db, "AccessGroups");
        if (!_infoAccessGroups.equals(_existingAccessGroups)) {
          return new RoomOpenHelper.ValidationResult(false, "AccessGroups(ir.selvilin.irana.model.AccessGroups).\n"
                  + " Expected:\n" + _infoAccessGroups + "\n"
                  + " Found:\n" + _existingAccessGroups);
        }
        // Attachments expects four required columns under an id key.
        final HashMap<String, TableInfo.Column> _columnsAttachments = new HashMap<String, TableInfo.Column>(4);
        _columnsAttachments.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAttachments.put("attachmentId", new TableInfo.Column("attachmentId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAttachments.put("filePath", new TableInfo.Column("filePath", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAttachments.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAttachments = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAttachments = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAttachments = new TableInfo("Attachments", _columnsAttachments, _foreignKeysAttachments, _indicesAttachments);
        final TableInfo _existingAttachments = TableInfo.read(_db, "Attachments");
        if (!_infoAttachments.equals(_existingAttachments)) {
          return new RoomOpenHelper.ValidationResult(false, "Attachments(ir.selvilin.irana.model.Attachments).\n"
                  + " Expected:\n" + _infoAttachments + "\n"
                  + " Found:\n" + _existingAttachments);
        }
        // tileId is expected nullable at key position 1, the way SQLite reports an INTEGER PRIMARY
        // KEY declared without NOT NULL.
        final HashMap<String, TableInfo.Column> _columnsExFileInfo = new HashMap<String, TableInfo.Column>(6);
        _columnsExFileInfo.put("tileId", new TableInfo.Column("tileId", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExFileInfo.put("likeCount", new TableInfo.Column("likeCount", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExFileInfo.put("commentCount", new TableInfo.Column("commentCount", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExFileInfo.put("viewedCount", new TableInfo.Column("viewedCount", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExFileInfo.put("isLiked", new TableInfo.Column("isLiked", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExFileInfo.put("fileLink", new TableInfo.Column("fileLink", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysExFileInfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesExFileInfo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoExFileInfo = new TableInfo("ExFileInfo", _columnsExFileInfo, _foreignKeysExFileInfo, _indicesExFileInfo);
        final TableInfo _existingExFileInfo = TableInfo.read(_db, "ExFileInfo");
        if (!_infoExFileInfo.equals(_existingExFileInfo)) {
          return new RoomOpenHelper.ValidationResult(false, "ExFileInfo(ir.selvilin.irana.model.exfile.ExFileInfo).\n"
                  + " Expected:\n" + _infoExFileInfo + "\n"
                  + " Found:\n" + _existingExFileInfo);
        }
        // LoginInfo expects a required id and nullable mobile and status.
        final HashMap<String, TableInfo.Column> _columnsLoginInfo = new HashMap<String, TableInfo.Column>(3);
        _columnsLoginInfo.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLoginInfo.put("mobile", new TableInfo.Column("mobile", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLoginInfo.put("status", new TableInfo.Column("status", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLoginInfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLoginInfo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLoginInfo = new TableInfo("LoginInfo", _columnsLoginInfo, _foreignKeysLoginInfo, _indicesLoginInfo);
        final TableInfo _existingLoginInfo = TableInfo.read(_db, "LoginInfo");
        if (!_infoLoginInfo.equals(_existingLoginInfo)) {
          return new RoomOpenHelper.ValidationResult(false, "LoginInfo(ir.selvilin.irana.model.LoginInfo).\n"
                  + " Expected:\n" + _infoLoginInfo + "\n"
                  + " Found:\n" + _existingLoginInfo);
        }
        // Comments expects Own as its only nullable column and Id as the key.
        final HashMap<String, TableInfo.Column> _columnsComments = new HashMap<String, TableInfo.Column>(9);
        _columnsComments.put("Id", new TableInfo.Column("Id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsComments.put("commentId", new TableInfo.Column("commentId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsComments.put("Name", new TableInfo.Column("Name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsComments.put("Comment", new TableInfo.Column("Comment", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsComments.put("Date", new TableInfo.Column("Date", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsComments.put("Pic", new TableInfo.Column("Pic", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsComments.put("Own", new TableInfo.Column("Own", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsComments.put("Reply", new TableInfo.Column("Reply", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsComments.put("commentType", new TableInfo.Column("commentType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysComments = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesComments = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoComments = new TableInfo("Comments", _columnsComments, _foreignKeysComments, _indicesComments);
        final TableInfo _existingComments = TableInfo.read(_db, "Comments");
        if (!_infoComments.equals(_existingComments)) {
          return new RoomOpenHelper.ValidationResult(false, "Comments(ir.selvilin.irana.mvvm.data.models.local.commnet.Comments).\n"
                  + " Expected:\n" + _infoComments + "\n"
                  + " Found:\n" + _existingComments);
        }
        // VoteItem expects electionId as the key, voteTag nullable and selectedVote required.
        final HashMap<String, TableInfo.Column> _columnsVoteItem = new HashMap<String, TableInfo.Column>(3);
        _columnsVoteItem.put("electionId", new TableInfo.Column("electionId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVoteItem.put("voteTag", new TableInfo.Column("voteTag", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVoteItem.put("selectedVote", new TableInfo.Column("selectedVote", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysVoteItem = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesVoteItem = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoVoteItem = new TableInfo("VoteItem", _columnsVoteItem, _foreignKeysVoteItem, _indicesVoteItem);
        final TableInfo _existingVoteItem = TableInfo.read(_db, "VoteItem");
        if (!_infoVoteItem.equals(_existingVoteItem)) {
          return new RoomOpenHelper.ValidationResult(false, "VoteItem(ir.selvilin.irana.model.vote.VoteItem).\n"
                  + " Expected:\n" + _infoVoteItem + "\n"
                  + " Found:\n" + _existingVoteItem);
        }
        // Survey expects five required columns, with ansList as TEXT.
        final HashMap<String, TableInfo.Column> _columnsSurvey = new HashMap<String, TableInfo.Column>(5);
        _columnsSurvey.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSurvey.put("question", new TableInfo.Column("question", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSurvey.put("ansList", new TableInfo.Column("ansList", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSurvey.put("typeVote", new TableInfo.Column("typeVote", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSurvey.put("isDone", new TableInfo.Column("isDone", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSurvey = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSurvey = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSurvey = new TableInfo("Survey", _columnsSurvey, _foreignKeysSurvey, _indicesSurvey);
        final TableInfo _existingSurvey = TableInfo.read(_db, "Survey");
        if (!_infoSurvey.equals(_existingSurvey)) {
          return new RoomOpenHelper.ValidationResult(false, "Survey(ir.selvilin.irana.mvvm.data.models.local.survey.Survey).\n"
                  + " Expected:\n" + _infoSurvey + "\n"
                  + " Found:\n" + _existingSurvey);
        }
        // rateValue is expected with type REAL, and rateId is a TEXT key.
        final HashMap<String, TableInfo.Column> _columnsRate = new HashMap<String, TableInfo.Column>(3);
        _columnsRate.put("rateId", new TableInfo.Column("rateId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRate.put("rateValue", new TableInfo.Column("rateValue", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRate.put("comment", new TableInfo.Column("comment", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRate = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRate = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRate = new TableInfo("Rate", _columnsRate, _foreignKeysRate, _indicesRate);
        final TableInfo _existingRate = TableInfo.read(_db, "Rate");
        if (!_infoRate.equals(_existingRate)) {
          return new RoomOpenHelper.ValidationResult(false, "Rate(ir.selvilin.irana.mvvm.data.models.local.rate.Rate).\n"
                  + " Expected:\n" + _infoRate + "\n"
                  + " Found:\n" + _existingRate);
        }
        // WalletHistory expects six required columns, four of them TEXT.
        final HashMap<String, TableInfo.Column> _columnsWalletHistory = new HashMap<String, TableInfo.Column>(6);
        _columnsWalletHistory.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWalletHistory.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWalletHistory.put("time", new TableInfo.Column("time", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWalletHistory.put("date", new TableInfo.Column("date", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWalletHistory.put("amount", new TableInfo.Column("amount", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWalletHistory.put("state", new TableInfo.Column("state", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysWalletHistory = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesWalletHistory = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoWalletHistory = new TableInfo("WalletHistory", _columnsWalletHistory, _foreignKeysWalletHistory, _indicesWalletHistory);
        final TableInfo _existingWalletHistory = TableInfo.read(_db, "WalletHistory");
        if (!_infoWalletHistory.equals(_existingWalletHistory)) {
          return new RoomOpenHelper.ValidationResult(false, "WalletHistory(ir.selvilin.irana.mvvm.data.models.local.wallet.WalletHistory).\n"
                  + " Expected:\n" + _infoWalletHistory + "\n"
                  + " Found:\n" + _existingWalletHistory);
        }
        // RouletteQuestionsTb expects three required columns under a caller-supplied id.
        final HashMap<String, TableInfo.Column> _columnsRouletteQuestionsTb = new HashMap<String, TableInfo.Column>(3);
        _columnsRouletteQuestionsTb.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRouletteQuestionsTb.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRouletteQuestionsTb.put("tileId", new TableInfo.Column("tileId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRouletteQuestionsTb = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRouletteQuestionsTb = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRouletteQuestionsTb = new TableInfo("RouletteQuestionsTb", _columnsRouletteQuestionsTb, _foreignKeysRouletteQuestionsTb, _indicesRouletteQuestionsTb);
        final TableInfo _existingRouletteQuestionsTb = TableInfo.read(_db, "RouletteQuestionsTb");
        if (!_infoRouletteQuestionsTb.equals(_existingRouletteQuestionsTb)) {
          return new RoomOpenHelper.ValidationResult(false, "RouletteQuestionsTb(ir.selvilin.irana.mvvm.data.models.db.roulette.RouletteQuestionsTb).\n"
                  + " Expected:\n" + _infoRouletteQuestionsTb + "\n"
                  + " Found:\n" + _existingRouletteQuestionsTb);
        }
        // RouletteImages expects selected with default 0 and text as its only nullable column.
        final HashMap<String, TableInfo.Column> _columnsRouletteImages = new HashMap<String, TableInfo.Column>(6);
        _columnsRouletteImages.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRouletteImages.put("imageUrl", new TableInfo.Column("imageUrl", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRouletteImages.put("tileId", new TableInfo.Column("tileId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRouletteImages.put("questionId", new TableInfo.Column("questionId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRouletteImages.put("selected", new TableInfo.Column("selected", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsRouletteImages.put("text", new TableInfo.Column("text", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRouletteImages = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRouletteImages = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRouletteImages = new TableInfo("RouletteImages", _columnsRouletteImages, _foreignKeysRouletteImages, _indicesRouletteImages);
        final TableInfo _existingRouletteImages = TableInfo.read(_db, "RouletteImages");
        if (!_infoRouletteImages.equals(_existingRouletteImages)) {
          return new RoomOpenHelper.ValidationResult(false, "RouletteImages(ir.selvilin.irana.mvvm.data.models.db.roulette.RouletteImages).\n"
                  + " Expected:\n" + _infoRouletteImages + "\n"
                  + " Found:\n" + _existingRouletteImages);
        }
        // GroupChatIDs expects a TEXT key, groupChatId, and a required forumId.
        final HashMap<String, TableInfo.Column> _columnsGroupChatIDs = new HashMap<String, TableInfo.Column>(2);
        _columnsGroupChatIDs.put("groupChatId", new TableInfo.Column("groupChatId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupChatIDs.put("forumId", new TableInfo.Column("forumId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysGroupChatIDs = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesGroupChatIDs = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoGroupChatIDs = new TableInfo("GroupChatIDs", _columnsGroupChatIDs, _foreignKeysGroupChatIDs, _indicesGroupChatIDs);
        final TableInfo _existingGroupChatIDs = TableInfo.read(_db, "GroupChatIDs");
        if (!_infoGroupChatIDs.equals(_existingGroupChatIDs)) {
          return new RoomOpenHelper.ValidationResult(false, "GroupChatIDs(ir.selvilin.irana.mvvm.data.models.local.discusscomment.GroupChatIDs).\n"
                  + " Expected:\n" + _infoGroupChatIDs + "\n"
                  + " Found:\n" + _existingGroupChatIDs);
        }
        // MChatEntry carries numeric defaults for the flags, 1 for autoDownload, and quoted
        // literals for groupChatId and chatPic. Each must equal the DDL default text exactly.
        final HashMap<String, TableInfo.Column> _columnsMChatEntry = new HashMap<String, TableInfo.Column>(13);
        _columnsMChatEntry.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMChatEntry.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMChatEntry.put("lastMessage", new TableInfo.Column("lastMessage", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMChatEntry.put("lastMessageDate", new TableInfo.Column("lastMessageDate", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMChatEntry.put("unReadCount", new TableInfo.Column("unReadCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMChatEntry.put("chatType", new TableInfo.Column("chatType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMChatEntry.put("groupChatId", new TableInfo.Column("groupChatId", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsMChatEntry.put("chatPic", new TableInfo.Column("chatPic", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsMChatEntry.put("lastMessageType", new TableInfo.Column("lastMessageType", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsMChatEntry.put("isDeleted", new TableInfo.Column("isDeleted", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        // lastSyncedServerMessageId is the MChatEntry column that has a default yet is expected to
        // be nullable.
        _columnsMChatEntry.put("lastSyncedServerMessageId", new TableInfo.Column("lastSyncedServerMessageId", "INTEGER", false, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsMChatEntry.put("isMuted", new TableInfo.Column("isMuted", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsMChatEntry.put("autoDownload", new TableInfo.Column("autoDownload", "INTEGER", true, 0, "1", TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMChatEntry = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMChatEntry = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMChatEntry = new TableInfo("MChatEntry", _columnsMChatEntry, _foreignKeysMChatEntry, _indicesMChatEntry);
        final TableInfo _existingMChatEntry = TableInfo.read(_db, "MChatEntry");
        if (!_infoMChatEntry.equals(_existingMChatEntry)) {
          return new RoomOpenHelper.ValidationResult(false, "MChatEntry(ir.selvilin.irana.mvvm.data.models.db.chat.MChatEntry).\n"
                  + " Expected:\n" + _infoMChatEntry + "\n"
                  + " Found:\n" + _existingMChatEntry);
        }
        // MChatMessage has the most columns of the chat tables. localPath and isVoiceListened are
        // the only ones with defaults.
        final HashMap<String, TableInfo.Column> _columnsMChatMessage = new HashMap<String, TableInfo.Column>(26);
        _columnsMChatMessage.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMChatMessage.put("chatId", new TableInfo.Column("chatId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMChatMessage.put("content", new TableInfo.Column("content", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMChatMessage.put("senderId", new TableInfo.Column("senderId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMChatMessage.put("sendDate", new TableInfo.Column("sendDate", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMChatMessage.put("replyId", new TableInfo.Column("replyId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMChatMessage.put("replyName", new TableInfo.Column("replyName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMChatMessage.put("replayText", new TableInfo.Column("replayText", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMChatMessage.put("emojiReaction", new TableInfo.Column("emojiReaction", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMChatMessage.put("messageType", new TableInfo.Column("messageType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMChatMessage.put("localPath", new TableInfo.Column("localPath", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsMChatMessage.put("isBroken", new TableInfo.Column("isBroken", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMChatMessage.put("localKey", new TableInfo.Column("localKey", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMChatMessage.put("sendStatus", new TableInfo.Column("sendStatus", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMChatMessage.put("fileName", new TableInfo.Column("fileName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMChatMessage.put("originalFileName", new TableInfo.Column("originalFileName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMChatMessage.put("fileSize", new TableInfo.Column("fileSize", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMChatMessage.put("mediaDuration", new TableInfo.Column("mediaDuration", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMChatMessage.put("downloadId", new TableInfo.Column("downloadId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMChatMessage.put("downloadedFilePath", new TableInfo.Column("downloadedFilePath", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMChatMessage.put("isEdited", new TableInfo.Column("isEdited", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMChatMessage.put("editedAt", new TableInfo.Column("editedAt", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMChatMessage.put("isPinned", new TableInfo.Column("isPinned", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMChatMessage.put("pinnedAt", new TableInfo.Column("pinnedAt", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMChatMessage.put("pinnedBy", new TableInfo.Column("pinnedBy", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // isVoiceListened is required with default 0, so rows inserted without it pass both the
        // constraint and this check.
        _columnsMChatMessage.put("isVoiceListened", new TableInfo.Column("isVoiceListened", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMChatMessage = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMChatMessage = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMChatMessage = new TableInfo("MChatMessage", _columnsMChatMessage, _foreignKeysMChatMessage, _indicesMChatMessage);
        final TableInfo _existingMChatMessage = TableInfo.read(_db, "MChatMessage");
        if (!_infoMChatMessage.equals(_existingMChatMessage)) {
          return new RoomOpenHelper.ValidationResult(false, "MChatMessage(ir.selvilin.irana.mvvm.data.models.db.chat.MChatMessage).\n"
                  + " Expected:\n" + _infoMChatMessage + "\n"
                  + " Found:\n" + _existingMChatMessage);
        }
        // MChatMember expects isOnline nullable with default 0, and mMobile and lastOnlineAt
        // required with quoted defaults.
        final HashMap<String, TableInfo.Column> _columnsMChatMember = new HashMap<String, TableInfo.Column>(8);
        _columnsMChatMember.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMChatMember.put("firstName", new TableInfo.Column("firstName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMChatMember.put("lastName", new TableInfo.Column("lastName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMChatMember.put("pic", new TableInfo.Column("pic", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMChatMember.put("isOnline", new TableInfo.Column("isOnline", "INTEGER", false, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsMChatMember.put("mChatId", new TableInfo.Column("mChatId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMChatMember.put("mMobile", new TableInfo.Column("mMobile", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsMChatMember.put("lastOnlineAt", new TableInfo.Column("lastOnlineAt", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMChatMember = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMChatMember = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMChatMember = new TableInfo("MChatMember", _columnsMChatMember, _foreignKeysMChatMember, _indicesMChatMember);
        final TableInfo _existingMChatMember = TableInfo.read(_db, "MChatMember");
        if (!_infoMChatMember.equals(_existingMChatMember)) {
          return new RoomOpenHelper.ValidationResult(false, "MChatMember(ir.selvilin.irana.mvvm.data.models.db.chat.MChatMember).\n"
                  + " Expected:\n" + _infoMChatMember + "\n"
                  + " Found:\n" + _existingMChatMember);
        }
        // MembersInChat expects three required integer columns, plus the unique index added below.
        final HashMap<String, TableInfo.Column> _columnsMembersInChat = new HashMap<String, TableInfo.Column>(3);
        _columnsMembersInChat.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMembersInChat.put("chatId", new TableInfo.Column("chatId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMembersInChat.put("memberId", new TableInfo.Column("memberId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMembersInChat = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMembersInChat = new HashSet<TableInfo.Index>(1);
        // The unique index over chatId then memberId must exist under exactly this name for the
        // table to validate.
        _indicesMembersInChat.add(new TableInfo.Index("index_MembersInChat_chatId_memberId", true, Arrays.asList("chatId","memberId"), Arrays.asList("ASC","ASC")));
        final TableInfo _infoMembersInChat = new TableInfo("MembersInChat", _columnsMembersInChat, _foreignKeysMembersInChat, _indicesMembersInChat);
        final TableInfo _existingMembersInChat = TableInfo.read(_db, "MembersInChat");
        if (!_infoMembersInChat.equals(_existingMembersInChat)) {
          return new RoomOpenHelper.ValidationResult(false, "MembersInChat(ir.selvilin.irana.mvvm.data.models.db.chat.MembersInChat).\n"
                  + " Expected:\n" + _infoMembersInChat + "\n"
                  + " Found:\n" + _existingMembersInChat);
        }
        // MembersSearch tells the text default '0' on mobile apart from the numeric default 0 on
        // isOnline by the quotes.
        final HashMap<String, TableInfo.Column> _columnsMembersSearch = new HashMap<String, TableInfo.Column>(7);
        _columnsMembersSearch.put("appUserId", new TableInfo.Column("appUserId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMembersSearch.put("firstName", new TableInfo.Column("firstName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMembersSearch.put("lastName", new TableInfo.Column("lastName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMembersSearch.put("pic", new TableInfo.Column("pic", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMembersSearch.put("mobile", new TableInfo.Column("mobile", "TEXT", true, 0, "'0'", TableInfo.CREATED_FROM_ENTITY));
        _columnsMembersSearch.put("isOnline", new TableInfo.Column("isOnline", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsMembersSearch.put("lastInteractTime", new TableInfo.Column("lastInteractTime", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMembersSearch = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMembersSearch = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMembersSearch = new TableInfo("MembersSearch", _columnsMembersSearch, _foreignKeysMembersSearch, _indicesMembersSearch);
        final TableInfo _existingMembersSearch = TableInfo.read(_db, "MembersSearch");
        if (!_infoMembersSearch.equals(_existingMembersSearch)) {
          return new RoomOpenHelper.ValidationResult(false, "MembersSearch(ir.selvilin.irana.mvvm.data.models.local.masterchat.MembersSearch).\n"
                  + " Expected:\n" + _infoMembersSearch + "\n"
                  + " Found:\n" + _existingMembersSearch);
        }
        // KeyValueData expects three required columns and no index on keyData.
        final HashMap<String, TableInfo.Column> _columnsKeyValueData = new HashMap<String, TableInfo.Column>(3);
        _columnsKeyValueData.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsKeyValueData.put("keyData", new TableInfo.Column("keyData", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsKeyValueData.put("valueData", new TableInfo.Column("valueData", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysKeyValueData = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesKeyValueData = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoKeyValueData = new TableInfo("KeyValueData", _columnsKeyValueData, _foreignKeysKeyValueData, _indicesKeyValueData);
        final TableInfo _existingKeyValueData = TableInfo.read(_db, "KeyValueData");
        if (!_infoKeyValueData.equals(_existingKeyValueData)) {
          return new RoomOpenHelper.ValidationResult(false, "KeyValueData(ir.selvilin.irana.mvvm.data.models.db.keyvaluedata.KeyValueData).\n"
                  + " Expected:\n" + _infoKeyValueData + "\n"
                  + " Found:\n" + _existingKeyValueData);
        }
        // CallHistory expects quoted defaults on roomName and localDate and none on the other
        // columns.
        final HashMap<String, TableInfo.Column> _columnsCallHistory = new HashMap<String, TableInfo.Column>(9);
        _columnsCallHistory.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCallHistory.put("roomName", new TableInfo.Column("roomName", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsCallHistory.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCallHistory.put("fullName", new TableInfo.Column("fullName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCallHistory.put("userId", new TableInfo.Column("userId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCallHistory.put("pic", new TableInfo.Column("pic", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCallHistory.put("date", new TableInfo.Column("date", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCallHistory.put("time", new TableInfo.Column("time", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCallHistory.put("localDate", new TableInfo.Column("localDate", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCallHistory = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCallHistory = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCallHistory = new TableInfo("CallHistory", _columnsCallHistory, _foreignKeysCallHistory, _indicesCallHistory);
        final TableInfo _existingCallHistory = TableInfo.read(_db, "CallHistory");
        if (!_infoCallHistory.equals(_existingCallHistory)) {
          return new RoomOpenHelper.ValidationResult(false, "CallHistory(ir.selvilin.irana.mvvm.data.models.db.webrtc.CallHistory).\n"
                  + " Expected:\n" + _infoCallHistory + "\n"
                  + " Found:\n" + _existingCallHistory);
        }
        // AppEvents expects three required columns under an id key.
        final HashMap<String, TableInfo.Column> _columnsAppEvents = new HashMap<String, TableInfo.Column>(3);
        _columnsAppEvents.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAppEvents.put("eventName", new TableInfo.Column("eventName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAppEvents.put("eventData", new TableInfo.Column("eventData", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAppEvents = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAppEvents = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAppEvents = new TableInfo("AppEvents", _columnsAppEvents, _foreignKeysAppEvents, _indicesAppEvents);
        final TableInfo _existingAppEvents = TableInfo.read(_db, "AppEvents");
        if (!_infoAppEvents.equals(_existingAppEvents)) {
          return new RoomOpenHelper.ValidationResult(false, "AppEvents(ir.selvilin.irana.mvvm.data.models.db.events.AppEvents).\n"
                  + " Expected:\n" + _infoAppEvents + "\n"
                  + " Found:\n" + _existingAppEvents);
        }
        // ProfileSettings expects two required integer columns.
        final HashMap<String, TableInfo.Column> _columnsProfileSettings = new HashMap<String, TableInfo.Column>(2);
        _columnsProfileSettings.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProfileSettings.put("showVideoCallIcon", new TableInfo.Column("showVideoCallIcon", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysProfileSettings = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesProfileSettings = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoProfileSettings = new TableInfo("ProfileSettings", _columnsProfileSettings, _foreignKeysProfileSettings, _indicesProfileSettings);
        final TableInfo _existingProfileSettings = TableInfo.read(_db, "ProfileSettings");
        if (!_infoProfileSettings.equals(_existingProfileSettings)) {
          return new RoomOpenHelper.ValidationResult(false, "ProfileSettings(ir.selvilin.irana.mvvm.data.models.db.profile.ProfileSettings).\n"
                  + " Expected:\n" + _infoProfileSettings + "\n"
                  + " Found:\n" + _existingProfileSettings);
        }
        // TemplateProcessedData expects groupTemplateIdentity and processedData as required TEXT.
        final HashMap<String, TableInfo.Column> _columnsTemplateProcessedData = new HashMap<String, TableInfo.Column>(3);
        _columnsTemplateProcessedData.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplateProcessedData.put("groupTemplateIdentity", new TableInfo.Column("groupTemplateIdentity", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplateProcessedData.put("processedData", new TableInfo.Column("processedData", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTemplateProcessedData = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTemplateProcessedData = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTemplateProcessedData = new TableInfo("TemplateProcessedData", _columnsTemplateProcessedData, _foreignKeysTemplateProcessedData, _indicesTemplateProcessedData);
        final TableInfo _existingTemplateProcessedData = TableInfo.read(_db, "TemplateProcessedData");
        if (!_infoTemplateProcessedData.equals(_existingTemplateProcessedData)) {
          return new RoomOpenHelper.ValidationResult(false, "TemplateProcessedData(ir.selvilin.irana.mvvm.data.models.db.template.TemplateProcessedData).\n"
                  + " Expected:\n" + _infoTemplateProcessedData + "\n"
                  + " Found:\n" + _existingTemplateProcessedData);
        }
        // TemplateRawData expects pageKey with the quoted default 'page' and every column
        // required.
        final HashMap<String, TableInfo.Column> _columnsTemplateRawData = new HashMap<String, TableInfo.Column>(8);
        _columnsTemplateRawData.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplateRawData.put("api", new TableInfo.Column("api", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplateRawData.put("data", new TableInfo.Column("data", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplateRawData.put("processedData", new TableInfo.Column("processedData", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplateRawData.put("page", new TableInfo.Column("page", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplateRawData.put("pageKey", new TableInfo.Column("pageKey", "TEXT", true, 0, "'page'", TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplateRawData.put("orderEl", new TableInfo.Column("orderEl", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplateRawData.put("templateProcessDataId", new TableInfo.Column("templateProcessDataId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTemplateRawData = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTemplateRawData = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTemplateRawData = new TableInfo("TemplateRawData", _columnsTemplateRawData, _foreignKeysTemplateRawData, _indicesTemplateRawData);
        final TableInfo _existingTemplateRawData = TableInfo.read(_db, "TemplateRawData");
        if (!_infoTemplateRawData.equals(_existingTemplateRawData)) {
          return new RoomOpenHelper.ValidationResult(false, "TemplateRawData(ir.selvilin.irana.mvvm.data.models.db.template.TemplateRawData).\n"
                  + " Expected:\n" + _infoTemplateRawData + "\n"
                  + " Found:\n" + _existingTemplateRawData);
        }
        // BuyTile expects atu nullable with a quoted default. The message names the entity class
        // BuyTileModel, which differs from the table name.
        final HashMap<String, TableInfo.Column> _columnsBuyTile = new HashMap<String, TableInfo.Column>(5);
        _columnsBuyTile.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBuyTile.put("keyData", new TableInfo.Column("keyData", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBuyTile.put("valueData", new TableInfo.Column("valueData", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBuyTile.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBuyTile.put("atu", new TableInfo.Column("atu", "TEXT", false, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBuyTile = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBuyTile = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBuyTile = new TableInfo("BuyTile", _columnsBuyTile, _foreignKeysBuyTile, _indicesBuyTile);
        final TableInfo _existingBuyTile = TableInfo.read(_db, "BuyTile");
        if (!_infoBuyTile.equals(_existingBuyTile)) {
          return new RoomOpenHelper.ValidationResult(false, "BuyTile(ir.selvilin.irana.mvvm.data.models.db.buytile.BuyTileModel).\n"
                  + " Expected:\n" + _infoBuyTile + "\n"
                  + " Found:\n" + _existingBuyTile);
        }
        // Chart expects five required columns, with id at key position 1.
        final HashMap<String, TableInfo.Column> _columnsChart = new HashMap<String, TableInfo.Column>(5);
        _columnsChart.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChart.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChart.put("config", new TableInfo.Column("config", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChart.put("api", new TableInfo.Column("api", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChart.put("apiRes", new TableInfo.Column("apiRes", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysChart = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesChart = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoChart = new TableInfo("Chart", _columnsChart, _foreignKeysChart, _indicesChart);
        final TableInfo _existingChart = TableInfo.read(_db, "Chart");
        if (!_infoChart.equals(_existingChart)) {
          return new RoomOpenHelper.ValidationResult(false, "Chart(ir.selvilin.irana.mvvm.ui.fragment.home.elements.chart.Chart).\n"
                  + " Expected:\n" + _infoChart + "\n"
                  + " Found:\n" + _existingChart);
        }
        // LanguagesAndGroups expects five required columns. Its entity class lives in a different
        // package from its DAO.
        final HashMap<String, TableInfo.Column> _columnsLanguagesAndGroups = new HashMap<String, TableInfo.Column>(5);
        _columnsLanguagesAndGroups.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLanguagesAndGroups.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLanguagesAndGroups.put("lang", new TableInfo.Column("lang", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLanguagesAndGroups.put("defaultAccess", new TableInfo.Column("defaultAccess", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLanguagesAndGroups.put("isSelected", new TableInfo.Column("isSelected", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLanguagesAndGroups = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLanguagesAndGroups = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLanguagesAndGroups = new TableInfo("LanguagesAndGroups", _columnsLanguagesAndGroups, _foreignKeysLanguagesAndGroups, _indicesLanguagesAndGroups);
        final TableInfo _existingLanguagesAndGroups = TableInfo.read(_db, "LanguagesAndGroups");
        if (!_infoLanguagesAndGroups.equals(_existingLanguagesAndGroups)) {
          return new RoomOpenHelper.ValidationResult(false, "LanguagesAndGroups(ir.selvilin.irana.mvvm.data.models.db.LanguagesAndGroups).\n"
                  + " Expected:\n" + _infoLanguagesAndGroups + "\n"
                  + " Found:\n" + _existingLanguagesAndGroups);
        }
        // TemplateSearchCategory expects four required columns.
        final HashMap<String, TableInfo.Column> _columnsTemplateSearchCategory = new HashMap<String, TableInfo.Column>(4);
        _columnsTemplateSearchCategory.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplateSearchCategory.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplateSearchCategory.put("image", new TableInfo.Column("image", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplateSearchCategory.put("eventData", new TableInfo.Column("eventData", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTemplateSearchCategory = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTemplateSearchCategory = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTemplateSearchCategory = new TableInfo("TemplateSearchCategory", _columnsTemplateSearchCategory, _foreignKeysTemplateSearchCategory, _indicesTemplateSearchCategory);
        final TableInfo _existingTemplateSearchCategory = TableInfo.read(_db, "TemplateSearchCategory");
        if (!_infoTemplateSearchCategory.equals(_existingTemplateSearchCategory)) {
          return new RoomOpenHelper.ValidationResult(false, "TemplateSearchCategory(ir.selvilin.irana.mvvm.data.models.local.TemplateSearchCategory).\n"
                  + " Expected:\n" + _infoTemplateSearchCategory + "\n"
                  + " Found:\n" + _existingTemplateSearchCategory);
        }
        // flashcard_progress expects a TEXT cardId key and four required integers.
        final HashMap<String, TableInfo.Column> _columnsFlashcardProgress = new HashMap<String, TableInfo.Column>(5);
        _columnsFlashcardProgress.put("cardId", new TableInfo.Column("cardId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFlashcardProgress.put("contentId", new TableInfo.Column("contentId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFlashcardProgress.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFlashcardProgress.put("reviewCount", new TableInfo.Column("reviewCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFlashcardProgress.put("lastReviewedAt", new TableInfo.Column("lastReviewedAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFlashcardProgress = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFlashcardProgress = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFlashcardProgress = new TableInfo("flashcard_progress", _columnsFlashcardProgress, _foreignKeysFlashcardProgress, _indicesFlashcardProgress);
        final TableInfo _existingFlashcardProgress = TableInfo.read(_db, "flashcard_progress");
        if (!_infoFlashcardProgress.equals(_existingFlashcardProgress)) {
          return new RoomOpenHelper.ValidationResult(false, "flashcard_progress(ir.selvilin.irana.mvvm.data.models.local.flashcard.FlashcardProgress).\n"
                  + " Expected:\n" + _infoFlashcardProgress + "\n"
                  + " Found:\n" + _existingFlashcardProgress);
        }
        // chat_file_cache expects a TEXT fileName key and five required columns.
        final HashMap<String, TableInfo.Column> _columnsChatFileCache = new HashMap<String, TableInfo.Column>(6);
        _columnsChatFileCache.put("fileName", new TableInfo.Column("fileName", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatFileCache.put("localPath", new TableInfo.Column("localPath", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatFileCache.put("messageType", new TableInfo.Column("messageType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatFileCache.put("cachedAt", new TableInfo.Column("cachedAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatFileCache.put("lastAccessAt", new TableInfo.Column("lastAccessAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatFileCache.put("fileSize", new TableInfo.Column("fileSize", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysChatFileCache = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesChatFileCache = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoChatFileCache = new TableInfo("chat_file_cache", _columnsChatFileCache, _foreignKeysChatFileCache, _indicesChatFileCache);
        final TableInfo _existingChatFileCache = TableInfo.read(_db, "chat_file_cache");
        if (!_infoChatFileCache.equals(_existingChatFileCache)) {
          return new RoomOpenHelper.ValidationResult(false, "chat_file_cache(ir.selvilin.irana.mvvm.data.models.db.chat.ChatFileCache).\n"
                  + " Expected:\n" + _infoChatFileCache + "\n"
                  + " Found:\n" + _existingChatFileCache);
        }
        // lms_media_cache expects a TEXT contentKey key. The message names LmsMediaCacheEntry as
        // the entity class.
        final HashMap<String, TableInfo.Column> _columnsLmsMediaCache = new HashMap<String, TableInfo.Column>(6);
        _columnsLmsMediaCache.put("contentKey", new TableInfo.Column("contentKey", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLmsMediaCache.put("localPath", new TableInfo.Column("localPath", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLmsMediaCache.put("mediaType", new TableInfo.Column("mediaType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLmsMediaCache.put("cachedAt", new TableInfo.Column("cachedAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLmsMediaCache.put("lastAccessAt", new TableInfo.Column("lastAccessAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLmsMediaCache.put("fileSize", new TableInfo.Column("fileSize", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLmsMediaCache = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLmsMediaCache = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLmsMediaCache = new TableInfo("lms_media_cache", _columnsLmsMediaCache, _foreignKeysLmsMediaCache, _indicesLmsMediaCache);
        final TableInfo _existingLmsMediaCache = TableInfo.read(_db, "lms_media_cache");
        if (!_infoLmsMediaCache.equals(_existingLmsMediaCache)) {
          return new RoomOpenHelper.ValidationResult(false, "lms_media_cache(ir.selvilin.irana.mvvm.data.models.db.lms.LmsMediaCacheEntry).\n"
                  + " Expected:\n" + _infoLmsMediaCache + "\n"
                  + " Found:\n" + _existingLmsMediaCache);
        }
        // chat_outbox expects only desiredEmoji and hubEmoji nullable.
        final HashMap<String, TableInfo.Column> _columnsChatOutbox = new HashMap<String, TableInfo.Column>(8);
        _columnsChatOutbox.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatOutbox.put("opType", new TableInfo.Column("opType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatOutbox.put("chatId", new TableInfo.Column("chatId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatOutbox.put("serverMessageId", new TableInfo.Column("serverMessageId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatOutbox.put("desiredEmoji", new TableInfo.Column("desiredEmoji", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatOutbox.put("hubEmoji", new TableInfo.Column("hubEmoji", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatOutbox.put("createdAt", new TableInfo.Column("createdAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatOutbox.put("attempts", new TableInfo.Column("attempts", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysChatOutbox = new HashSet<TableInfo.ForeignKey>(0);
        // Both outbox indices are non-unique. The set compares by content, so the order of the add
        // calls does not matter.
        final HashSet<TableInfo.Index> _indicesChatOutbox = new HashSet<TableInfo.Index>(2);
        _indicesChatOutbox.add(new TableInfo.Index("index_chat_outbox_serverMessageId", false, Arrays.asList("serverMessageId"), Arrays.asList("ASC")));
        _indicesChatOutbox.add(new TableInfo.Index("index_chat_outbox_opType", false, Arrays.asList("opType"), Arrays.asList("ASC")));
        final TableInfo _infoChatOutbox = new TableInfo("chat_outbox", _columnsChatOutbox, _foreignKeysChatOutbox, _indicesChatOutbox);
        final TableInfo _existingChatOutbox = TableInfo.read(_db, "chat_outbox");
        if (!_infoChatOutbox.equals(_existingChatOutbox)) {
          return new RoomOpenHelper.ValidationResult(false, "chat_outbox(ir.selvilin.irana.mvvm.data.models.db.chat.ChatOutboxEntry).\n"
                  + " Expected:\n" + _infoChatOutbox + "\n"
                  + " Found:\n" + _existingChatOutbox);
        }
        // Key positions 1 and 2 record the composite primary key in the order it is declared:
        // chatId, then serverMessageId.
        final HashMap<String, TableInfo.Column> _columnsChatMessageTombstone = new HashMap<String, TableInfo.Column>(3);
        _columnsChatMessageTombstone.put("chatId", new TableInfo.Column("chatId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatMessageTombstone.put("serverMessageId", new TableInfo.Column("serverMessageId", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatMessageTombstone.put("createdAt", new TableInfo.Column("createdAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysChatMessageTombstone = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesChatMessageTombstone = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoChatMessageTombstone = new TableInfo("chat_message_tombstone", _columnsChatMessageTombstone, _foreignKeysChatMessageTombstone, _indicesChatMessageTombstone);
        final TableInfo _existingChatMessageTombstone = TableInfo.read(_db, "chat_message_tombstone");
        if (!_infoChatMessageTombstone.equals(_existingChatMessageTombstone)) {
          return new RoomOpenHelper.ValidationResult(false, "chat_message_tombstone(ir.selvilin.irana.mvvm.data.models.db.chat.ChatMessageTombstone).\n"
                  + " Expected:\n" + _infoChatMessageTombstone + "\n"
                  + " Found:\n" + _existingChatMessageTombstone);
        }
        // user_calendar_events expects 25 columns, five of them nullable, plus the four indices
        // added below.
        final HashMap<String, TableInfo.Column> _columnsUserCalendarEvents = new HashMap<String, TableInfo.Column>(25);
        _columnsUserCalendarEvents.put("localId", new TableInfo.Column("localId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserCalendarEvents.put("serverId", new TableInfo.Column("serverId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserCalendarEvents.put("clientKey", new TableInfo.Column("clientKey", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserCalendarEvents.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserCalendarEvents.put("content", new TableInfo.Column("content", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserCalendarEvents.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserCalendarEvents.put("startAt", new TableInfo.Column("startAt", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserCalendarEvents.put("endAt", new TableInfo.Column("endAt", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserCalendarEvents.put("startAtMillis", new TableInfo.Column("startAtMillis", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserCalendarEvents.put("endAtMillis", new TableInfo.Column("endAtMillis", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserCalendarEvents.put("allDay", new TableInfo.Column("allDay", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserCalendarEvents.put("location", new TableInfo.Column("location", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserCalendarEvents.put("color", new TableInfo.Column("color", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserCalendarEvents.put("repeatType", new TableInfo.Column("repeatType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserCalendarEvents.put("repeatInterval", new TableInfo.Column("repeatInterval", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserCalendarEvents.put("repeatDays", new TableInfo.Column("repeatDays", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserCalendarEvents.put("repeatEndAt", new TableInfo.Column("repeatEndAt", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserCalendarEvents.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserCalendarEvents.put("remindMinutes", new TableInfo.Column("remindMinutes", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserCalendarEvents.put("nextRemindAtMillis", new TableInfo.Column("nextRemindAtMillis", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserCalendarEvents.put("syncStatus", new TableInfo.Column("syncStatus", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserCalendarEvents.put("deviceCalendarEventId", new TableInfo.Column("deviceCalendarEventId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserCalendarEvents.put("timezone", new TableInfo.Column("timezone", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserCalendarEvents.put("updatedAt", new TableInfo.Column("updatedAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserCalendarEvents.put("isDeleted", new TableInfo.Column("isDeleted", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUserCalendarEvents = new HashSet<TableInfo.ForeignKey>(0);
        // Of the four calendar indices, only the clientKey one is unique.
        final HashSet<TableInfo.Index> _indicesUserCalendarEvents = new HashSet<TableInfo.Index>(4);
        _indicesUserCalendarEvents.add(new TableInfo.Index("index_user_calendar_events_clientKey", true, Arrays.asList("clientKey"), Arrays.asList("ASC")));
        _indicesUserCalendarEvents.add(new TableInfo.Index("index_user_calendar_events_serverId", false, Arrays.asList("serverId"), Arrays.asList("ASC")));
        _indicesUserCalendarEvents.add(new TableInfo.Index("index_user_calendar_events_startAtMillis", false, Arrays.asList("startAtMillis"), Arrays.asList("ASC")));
        _indicesUserCalendarEvents.add(new TableInfo.Index("index_user_calendar_events_syncStatus", false, Arrays.asList("syncStatus"), Arrays.asList("ASC")));
        final TableInfo _infoUserCalendarEvents = new TableInfo("user_calendar_events", _columnsUserCalendarEvents, _foreignKeysUserCalendarEvents, _indicesUserCalendarEvents);
        final TableInfo _existingUserCalendarEvents = TableInfo.read(_db, "user_calendar_events");
        if (!_infoUserCalendarEvents.equals(_existingUserCalendarEvents)) {
          return new RoomOpenHelper.ValidationResult(false, "user_calendar_events(ir.selvilin.irana.mvvm.data.models.db.usercalendar.UserCalendarEventEntity).\n"
                  + " Expected:\n" + _infoUserCalendarEvents + "\n"
                  + " Found:\n" + _existingUserCalendarEvents);
        }
        // flashcard_deck_cache expects a deckId key and three required columns.
        final HashMap<String, TableInfo.Column> _columnsFlashcardDeckCache = new HashMap<String, TableInfo.Column>(4);
        _columnsFlashcardDeckCache.put("deckId", new TableInfo.Column("deckId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFlashcardDeckCache.put("bundleJson", new TableInfo.Column("bundleJson", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFlashcardDeckCache.put("progressRevisionTicks", new TableInfo.Column("progressRevisionTicks", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFlashcardDeckCache.put("cachedAt", new TableInfo.Column("cachedAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFlashcardDeckCache = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFlashcardDeckCache = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFlashcardDeckCache = new TableInfo("flashcard_deck_cache", _columnsFlashcardDeckCache, _foreignKeysFlashcardDeckCache, _indicesFlashcardDeckCache);
        final TableInfo _existingFlashcardDeckCache = TableInfo.read(_db, "flashcard_deck_cache");
        if (!_infoFlashcardDeckCache.equals(_existingFlashcardDeckCache)) {
          return new RoomOpenHelper.ValidationResult(false, "flashcard_deck_cache(ir.selvilin.irana.mvvm.data.models.db.flashcard.FlashcardDeckCacheEntity).\n"
                  + " Expected:\n" + _infoFlashcardDeckCache + "\n"
                  + " Found:\n" + _existingFlashcardDeckCache);
        }
        // flashcard_progress_outbox expects outcome and simpleStatus nullable and every other
        // column required.
        final HashMap<String, TableInfo.Column> _columnsFlashcardProgressOutbox = new HashMap<String, TableInfo.Column>(9);
        _columnsFlashcardProgressOutbox.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFlashcardProgressOutbox.put("deckId", new TableInfo.Column("deckId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFlashcardProgressOutbox.put("lmsContentId", new TableInfo.Column("lmsContentId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFlashcardProgressOutbox.put("itemId", new TableInfo.Column("itemId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFlashcardProgressOutbox.put("outcome", new TableInfo.Column("outcome", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFlashcardProgressOutbox.put("simpleStatus", new TableInfo.Column("simpleStatus", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFlashcardProgressOutbox.put("clientRevisionTicks", new TableInfo.Column("clientRevisionTicks", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFlashcardProgressOutbox.put("createdAt", new TableInfo.Column("createdAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFlashcardProgressOutbox.put("attempts", new TableInfo.Column("attempts", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFlashcardProgressOutbox = new HashSet<TableInfo.ForeignKey>(0);
        // Two non-unique outbox indices, on deckId and on itemId.
        final HashSet<TableInfo.Index> _indicesFlashcardProgressOutbox = new HashSet<TableInfo.Index>(2);
        _indicesFlashcardProgressOutbox.add(new TableInfo.Index("index_flashcard_progress_outbox_deckId", false, Arrays.asList("deckId"), Arrays.asList("ASC")));
        _indicesFlashcardProgressOutbox.add(new TableInfo.Index("index_flashcard_progress_outbox_itemId", false, Arrays.asList("itemId"), Arrays.asList("ASC")));
        final TableInfo _infoFlashcardProgressOutbox = new TableInfo("flashcard_progress_outbox", _columnsFlashcardProgressOutbox, _foreignKeysFlashcardProgressOutbox, _indicesFlashcardProgressOutbox);
        final TableInfo _existingFlashcardProgressOutbox = TableInfo.read(_db, "flashcard_progress_outbox");
        if (!_infoFlashcardProgressOutbox.equals(_existingFlashcardProgressOutbox)) {
          return new RoomOpenHelper.ValidationResult(false, "flashcard_progress_outbox(ir.selvilin.irana.mvvm.data.models.db.flashcard.FlashcardProgressOutboxEntry).\n"
                  + " Expected:\n" + _infoFlashcardProgressOutbox + "\n"
                  + " Found:\n" + _existingFlashcardProgressOutbox);
        }
        // Reached only when every table matched. The message is null because there is nothing to
        // report.
        return new RoomOpenHelper.ValidationResult(true, null);
      }

      // Does nothing after migrations complete.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }
    }, "1142b65550e97bcac77c8d98d5e5a443", "e452d64611114e03bff10ca5af30e872");
    // The configuration takes the context and database name from Room's configuration. The
    // callback built above is what routes the helper's create, upgrade and open events to the
    // delegate.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
        .name(config.name)
        .callback(_openCallback)
        .build();
    // The factory from the configuration chooses the helper implementation; this method only
    // returns what it builds.
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  // Lists the tables whose writes the tracker watches; a table missing from this list would never
  // notify observers of its changes. Both maps are empty, since no statement here creates a
  // virtual table or a view.
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "Tiles","Notification","Drawer","Sounds","Transactions","Settings","LogTiles","Profile","TileDetails","fullTiles","FavTiles","BookmarkTiles","Template","TemplateRows","TemplateChildes","TemplateResult","FormFieldData","AppVersionEntity","RouletteItem","FlashCardItem","AccessGroups","Attachments","ExFileInfo","LoginInfo","Comments","VoteItem","Survey","Rate","WalletHistory","RouletteQuestionsTb","RouletteImages","GroupChatIDs","MChatEntry","MChatMessage","MChatMember","MembersInChat","MembersSearch","KeyValueData","CallHistory","AppEvents","ProfileSettings","TemplateProcessedData","TemplateRawData","BuyTile","Chart","LanguagesAndGroups","TemplateSearchCategory","flashcard_progress","chat_file_cache","lms_media_cache","chat_outbox","chat_message_tombstone","user_calendar_events","flashcard_deck_cache","flashcard_progress_outbox");
  }

  // Empties the rows of every entity table but keeps the schema and room_master_table, so the
  // identity check still passes on the next open. DELETE does not reset AUTOINCREMENT counters in
  // SQLite, so new ids keep climbing from their previous values.
  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, unless the builder allowed main-thread queries.
    super.assertNotMainThread();
    // The writable database is taken before the transaction so that the finally block can still
    // run the checkpoint on it.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // One transaction covers all the deletes. If any DELETE throws, setTransactionSuccessful is
      // skipped and endTransaction rolls back, leaving every table as it was.
      super.beginTransaction();
      // No table declares a foreign key, so the order of these deletes has no constraint to
      // satisfy.
      _db.execSQL("DELETE FROM `Tiles`");
      _db.execSQL("DELETE FROM `Notification`");
      _db.execSQL("DELETE FROM `Drawer`");
      _db.execSQL("DELETE FROM `Sounds`");
      _db.execSQL("DELETE FROM `Transactions`");
      _db.execSQL("DELETE FROM `Settings`");
      _db.execSQL("DELETE FROM `LogTiles`");
      _db.execSQL("DELETE FROM `Profile`");
      _db.execSQL("DELETE FROM `TileDetails`");
      _db.execSQL("DELETE FROM `fullTiles`");
      _db.execSQL("DELETE FROM `FavTiles`");
      _db.execSQL("DELETE FROM `BookmarkTiles`");
      _db.execSQL("DELETE FROM `Template`");
      _db.execSQL("DELETE FROM `TemplateRows`");
      _db.execSQL("DELETE FROM `TemplateChildes`");
      _db.execSQL("DELETE FROM `TemplateResult`");
      _db.execSQL("DELETE FROM `FormFieldData`");
      _db.execSQL("DELETE FROM `AppVersionEntity`");
      _db.execSQL("DELETE FROM `RouletteItem`");
      _db.execSQL("DELETE FROM `FlashCardItem`");
      _db.execSQL("DELETE FROM `AccessGroups`");
      _db.execSQL("DELETE FROM `Attachments`");
      _db.execSQL("DELETE FROM `ExFileInfo`");
      _db.execSQL("DELETE FROM `LoginInfo`");
      _db.execSQL("DELETE FROM `Comments`");
      _db.execSQL("DELETE FROM `VoteItem`");
      _db.execSQL("DELETE FROM `Survey`");
      _db.execSQL("DELETE FROM `Rate`");
      _db.execSQL("DELETE FROM `WalletHistory`");
      _db.execSQL("DELETE FROM `RouletteQuestionsTb`");
      _db.execSQL("DELETE FROM `RouletteImages`");
      _db.execSQL("DELETE FROM `GroupChatIDs`");
      _db.execSQL("DELETE FROM `MChatEntry`");
      _db.execSQL("DELETE FROM `MChatMessage`");
      _db.execSQL("DELETE FROM `MChatMember`");
      _db.execSQL("DELETE FROM `MembersInChat`");
      _db.execSQL("DELETE FROM `MembersSearch`");
      _db.execSQL("DELETE FROM `KeyValueData`");
      _db.execSQL("DELETE FROM `CallHistory`");
      _db.execSQL("DELETE FROM `AppEvents`");
      _db.execSQL("DELETE FROM `ProfileSettings`");
      _db.execSQL("DELETE FROM `TemplateProcessedData`");
      _db.execSQL("DELETE FROM `TemplateRawData`");
      _db.execSQL("DELETE FROM `BuyTile`");
      _db.execSQL("DELETE FROM `Chart`");
      _db.execSQL("DELETE FROM `LanguagesAndGroups`");
      _db.execSQL("DELETE FROM `TemplateSearchCategory`");
      _db.execSQL("DELETE FROM `flashcard_progress`");
      _db.execSQL("DELETE FROM `chat_file_cache`");
      _db.execSQL("DELETE FROM `lms_media_cache`");
      _db.execSQL("DELETE FROM `chat_outbox`");
      _db.execSQL("DELETE FROM `chat_message_tombstone`");
      _db.execSQL("DELETE FROM `user_calendar_events`");
      _db.execSQL("DELETE FROM `flashcard_deck_cache`");
      _db.execSQL("DELETE FROM `flashcard_progress_outbox`");
      super.setTransactionSuccessful();
    } finally {
      // The checkpoint and VACUUM sit in finally, so they run even after a failed delete.
      super.endTransaction();
      // A FULL WAL checkpoint copies the write-ahead log back into the main file. The cursor is
      // closed at once because its rows are not read.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction. If the caller already held an outer
      // transaction, endTransaction leaves it open, and this check skips VACUUM instead of
      // failing.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  // Maps each DAO interface to the converter classes its implementation reports. Room uses the map
  // to check that converters given to the builder cover what each DAO needs.
  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(AppDetailsDao.class, AppDetailsDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(LogTilesDao.class, LogTilesDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ProfileDao.class, ProfileDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(TileDetailsDao.class, TileDetailsDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(FullTilesDao.class, FullTilesDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(TemplateBuilderDao.class, TemplateBuilderDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(FormBuilderDao.class, FormBuilderDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(AppVersionDao.class, AppVersionDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(RouletteItemDao.class, RouletteItemDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(FlashCardDao.class, FlashCardDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(AccessGroupDao.class, AccessGroupDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(CommentsDao.class, CommentsDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ExFileInfoDao.class, ExFileInfoDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(LoginInfoDao.class, LoginInfoDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(SurveyDao.class, SurveyDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(VoteDao.class, VoteDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(RateDao.class, RateDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(WalletDao.class, WalletDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(RouletteDao.class, RouletteDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(MChatDao.class, MChatDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(StreamChatDao.class, StreamChatDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ChatOutboxDao.class, ChatOutboxDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ChatFileCacheDao.class, ChatFileCacheDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(LmsMediaCacheDao.class, LmsMediaCacheDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(KeyValueDataDao.class, KeyValueDataDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(CallHistoryDao.class, CallHistoryDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(AppEventsDao.class, AppEventsDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(TemplateDao.class, TemplateDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(BuyTileDao.class, BuyTileDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ChartDao.class, ChartDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(LanguageAndGroupsDao.class, LanguageAndGroupsDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(FlashcardProgressDao.class, FlashcardProgressDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(FlashcardDeckCacheDao.class, FlashcardDeckCacheDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(FlashcardProgressOutboxDao.class, FlashcardProgressOutboxDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(UserCalendarEventDao.class, UserCalendarEventDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  // Returns an empty set, so this database requires no AutoMigrationSpec classes.
  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  // Returns an empty list and ignores the specs map, so this class adds no automatic migrations.
  // Any upgrade path must come from the configuration Room was built with.
  @Override
  public List<Migration> getAutoMigrations(
      final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    final List<Migration> _autoMigrations = new ArrayList<Migration>();
    return _autoMigrations;
  }

  // The first call builds AppDetailsDao_Impl, and later calls return the same object. The
  // unsynchronized null check is the fast path, and the volatile field keeps it correct without
  // the lock.
  @Override
  public AppDetailsDao getAppDao() {
    if (_appDetailsDao != null) {
      return _appDetailsDao;
    } else {
      // Locking on this object means creation in any DAO getter waits for creation in any other,
      // since they all share one monitor.
      synchronized(this) {
        // The recheck inside the lock matters when two threads both saw null. The second thread to
        // enter finds the object the first one built and does not create another.
        if(_appDetailsDao == null) {
          _appDetailsDao = new AppDetailsDao_Impl(this);
        }
        return _appDetailsDao;
      }
    }
  }

  // Returns the single LogTilesDao_Impl for this database, creating it on first use under the
  // shared lock.
  @Override
  public LogTilesDao getLogDao() {
    if (_logTilesDao != null) {
      return _logTilesDao;
    } else {
      synchronized(this) {
        if(_logTilesDao == null) {
          _logTilesDao = new LogTilesDao_Impl(this);
        }
        return _logTilesDao;
      }
    }
  }

  // Creates ProfileDao_Impl lazily and passes this instance to it, so DAOs taken from two
  // different database objects are separate objects.
  @Override
  public ProfileDao getProfileDao() {
    if (_profileDao != null) {
      return _profileDao;
    } else {
      synchronized(this) {
        if(_profileDao == null) {
          _profileDao = new ProfileDao_Impl(this);
        }
        return _profileDao;
      }
    }
  }

  // On the slow path the value is returned from inside the synchronized block, so the caller gets
  // the reference read under the lock.
  @Override
  public TileDetailsDao getTileDetailsDao() {
    if (_tileDetailsDao != null) {
      return _tileDetailsDao;
    } else {
      synchronized(this) {
        if(_tileDetailsDao == null) {
          _tileDetailsDao = new TileDetailsDao_Impl(this);
        }
        return _tileDetailsDao;
      }
    }
  }

  // Once _fullTilesDao is non-null it is never reset, so every later call skips synchronization
  // entirely.
  @Override
  public FullTilesDao getFullTilesDao() {
    if (_fullTilesDao != null) {
      return _fullTilesDao;
    } else {
      synchronized(this) {
        if(_fullTilesDao == null) {
          _fullTilesDao = new FullTilesDao_Impl(this);
        }
        return _fullTilesDao;
      }
    }
  }

  // Concurrent first calls both fall through to the lock, and only the thread that still sees null
  // constructs TemplateBuilderDao_Impl.
  @Override
  public TemplateBuilderDao getTemplateBuilderDao() {
    if (_templateBuilderDao != null) {
      return _templateBuilderDao;
    } else {
      synchronized(this) {
        if(_templateBuilderDao == null) {
          _templateBuilderDao = new TemplateBuilderDao_Impl(this);
        }
        return _templateBuilderDao;
      }
    }
  }

  // FormBuilderDao_Impl is constructed while this object's monitor is held, so a slow constructor
  // also delays first calls to the other getters.
  @Override
  public FormBuilderDao getFormBuilderDao() {
    if (_formBuilderDao != null) {
      return _formBuilderDao;
    } else {
      synchronized(this) {
        if(_formBuilderDao == null) {
          _formBuilderDao = new FormBuilderDao_Impl(this);
        }
        return _formBuilderDao;
      }
    }
  }

  // Returns a cached AppVersionDao_Impl. Before the first call the field is null and the lock path
  // runs.
  @Override
  public AppVersionDao getAppVersionDao() {
    if (_appVersionDao != null) {
      return _appVersionDao;
    } else {
      synchronized(this) {
        if(_appVersionDao == null) {
          _appVersionDao = new AppVersionDao_Impl(this);
        }
        return _appVersionDao;
      }
    }
  }

  // The RouletteItemDao getter checks _rouletteItemDao twice: once without the lock and once
  // inside it.
  @Override
  public RouletteItemDao getRouletteItemDao() {
    if (_rouletteItemDao != null) {
      return _rouletteItemDao;
    } else {
      synchronized(this) {
        if(_rouletteItemDao == null) {
          _rouletteItemDao = new RouletteItemDao_Impl(this);
        }
        return _rouletteItemDao;
      }
    }
  }

  // FlashCardDao_Impl is built at most once per database instance, whichever thread gets there
  // first.
  @Override
  public FlashCardDao getFlashCardDao() {
    if (_flashCardDao != null) {
      return _flashCardDao;
    } else {
      synchronized(this) {
        if(_flashCardDao == null) {
          _flashCardDao = new FlashCardDao_Impl(this);
        }
        return _flashCardDao;
      }
    }
  }

  // The getter name getAccessGroupsDao comes from the AppDatabase method it overrides and differs
  // from the field and type names, which have no plural.
  @Override
  public AccessGroupDao getAccessGroupsDao() {
    if (_accessGroupDao != null) {
      return _accessGroupDao;
    } else {
      synchronized(this) {
        if(_accessGroupDao == null) {
          _accessGroupDao = new AccessGroupDao_Impl(this);
        }
        return _accessGroupDao;
      }
    }
  }

  // Lazily creates CommentsDao_Impl. After that, the first branch returns without locking.
  @Override
  public CommentsDao getCommentsDao() {
    if (_commentsDao != null) {
      return _commentsDao;
    } else {
      synchronized(this) {
        if(_commentsDao == null) {
          _commentsDao = new CommentsDao_Impl(this);
        }
        return _commentsDao;
      }
    }
  }

  // ExFileInfoDao_Impl is created on demand; callers that never use it never construct it.
  @Override
  public ExFileInfoDao getExFileInfoDao() {
    if (_exFileInfoDao != null) {
      return _exFileInfoDao;
    } else {
      synchronized(this) {
        if(_exFileInfoDao == null) {
          _exFileInfoDao = new ExFileInfoDao_Impl(this);
        }
        return _exFileInfoDao;
      }
    }
  }

  // Returns the LoginInfoDao_Impl, building it inside synchronized(this) if no earlier call has
  // done so.
  @Override
  public LoginInfoDao getLoginInfoDao() {
    if (_loginInfoDao != null) {
      return _loginInfoDao;
    } else {
      synchronized(this) {
        if(_loginInfoDao == null) {
          _loginInfoDao = new LoginInfoDao_Impl(this);
        }
        return _loginInfoDao;
      }
    }
  }

  // SurveyDao_Impl is shared by all callers after its first creation.
  @Override
  public SurveyDao getSurveyDao() {
    if (_surveyDao != null) {
      return _surveyDao;
    } else {
      synchronized(this) {
        if(_surveyDao == null) {
          _surveyDao = new SurveyDao_Impl(this);
        }
        return _surveyDao;
      }
    }
  }

  // The VoteDao getter follows the same check, lock, recheck, create and return steps as the
  // others.
  @Override
  public VoteDao getVoteDao() {
    if (_voteDao != null) {
      return _voteDao;
    } else {
      synchronized(this) {
        if(_voteDao == null) {
          _voteDao = new VoteDao_Impl(this);
        }
        return _voteDao;
      }
    }
  }

  // RateDao_Impl is assigned to the volatile field before the return, so threads taking the fast
  // path later see the finished object.
  @Override
  public RateDao getRateDao() {
    if (_rateDao != null) {
      return _rateDao;
    } else {
      synchronized(this) {
        if(_rateDao == null) {
          _rateDao = new RateDao_Impl(this);
        }
        return _rateDao;
      }
    }
  }

  // Returns the single WalletDao_Impl for this database instance.
  @Override
  public WalletDao getWalletDao() {
    if (_walletDao != null) {
      return _walletDao;
    } else {
      synchronized(this) {
        if(_walletDao == null) {
          _walletDao = new WalletDao_Impl(this);
        }
        return _walletDao;
      }
    }
  }

  // getRouletteDao is independent of getRouletteItemDao; each caches its own implementation in its
  // own field.
  @Override
  public RouletteDao getRouletteDao() {
    if (_rouletteDao != null) {
      return _rouletteDao;
    } else {
      synchronized(this) {
        if(_rouletteDao == null) {
          _rouletteDao = new RouletteDao_Impl(this);
        }
        return _rouletteDao;
      }
    }
  }

  // MChatDao_Impl is created once. Its converter list is registered under MChatDao in
  // getRequiredTypeConverters.
  @Override
  public MChatDao getMChatDao() {
    if (_mChatDao != null) {
      return _mChatDao;
    } else {
      synchronized(this) {
        if(_mChatDao == null) {
          _mChatDao = new MChatDao_Impl(this);
        }
        return _mChatDao;
      }
    }
  }

  // streamChatDao has no get prefix; the name comes from the abstract method it overrides. The
  // lazy creation matches the other getters.
  @Override
  public StreamChatDao streamChatDao() {
    if (_streamChatDao != null) {
      return _streamChatDao;
    } else {
      synchronized(this) {
        if(_streamChatDao == null) {
          _streamChatDao = new StreamChatDao_Impl(this);
        }
        return _streamChatDao;
      }
    }
  }

  // Lazily builds ChatOutboxDao_Impl and returns the same instance on every later call.
  @Override
  public ChatOutboxDao chatOutboxDao() {
    if (_chatOutboxDao != null) {
      return _chatOutboxDao;
    } else {
      synchronized(this) {
        if(_chatOutboxDao == null) {
          _chatOutboxDao = new ChatOutboxDao_Impl(this);
        }
        return _chatOutboxDao;
      }
    }
  }

  // ChatFileCacheDao_Impl is constructed with this database the first time chatFileCacheDao runs.
  @Override
  public ChatFileCacheDao chatFileCacheDao() {
    if (_chatFileCacheDao != null) {
      return _chatFileCacheDao;
    } else {
      synchronized(this) {
        if(_chatFileCacheDao == null) {
          _chatFileCacheDao = new ChatFileCacheDao_Impl(this);
        }
        return _chatFileCacheDao;
      }
    }
  }

  // Returns the cached LmsMediaCacheDao_Impl, falling back to the locked creation path while the
  // field is still null.
  @Override
  public LmsMediaCacheDao lmsMediaCacheDao() {
    if (_lmsMediaCacheDao != null) {
      return _lmsMediaCacheDao;
    } else {
      synchronized(this) {
        if(_lmsMediaCacheDao == null) {
          _lmsMediaCacheDao = new LmsMediaCacheDao_Impl(this);
        }
        return _lmsMediaCacheDao;
      }
    }
  }

  // KeyValueDataDao_Impl is created at most once, even when several threads ask for it at the same
  // moment.
  @Override
  public KeyValueDataDao getKeyValueDataDao() {
    if (_keyValueDataDao != null) {
      return _keyValueDataDao;
    } else {
      synchronized(this) {
        if(_keyValueDataDao == null) {
          _keyValueDataDao = new KeyValueDataDao_Impl(this);
        }
        return _keyValueDataDao;
      }
    }
  }

  // CallHistoryDao_Impl is built lazily, and the result of the first successful construction is
  // kept for good.
  @Override
  public CallHistoryDao getCallHistoryDao() {
    if (_callHistoryDao != null) {
      return _callHistoryDao;
    } else {
      synchronized(this) {
        if(_callHistoryDao == null) {
          _callHistoryDao = new CallHistoryDao_Impl(this);
        }
        return _callHistoryDao;
      }
    }
  }

  // Returns the AppEventsDao_Impl held in _appEventsDao, creating it under the shared monitor if
  // needed.
  @Override
  public AppEventsDao getAppEventsDao() {
    if (_appEventsDao != null) {
      return _appEventsDao;
    } else {
      synchronized(this) {
        if(_appEventsDao == null) {
          _appEventsDao = new AppEventsDao_Impl(this);
        }
        return _appEventsDao;
      }
    }
  }

  // TemplateDao_Impl is cached separately from TemplateBuilderDao_Impl, even though both names
  // concern templates.
  @Override
  public TemplateDao getTemplateDao() {
    if (_templateDao != null) {
      return _templateDao;
    } else {
      synchronized(this) {
        if(_templateDao == null) {
          _templateDao = new TemplateDao_Impl(this);
        }
        return _templateDao;
      }
    }
  }

  // BuyTileDao_Impl is created on first use and returned unchanged after that.
  @Override
  public BuyTileDao getBuyTileDao() {
    if (_buyTileDao != null) {
      return _buyTileDao;
    } else {
      synchronized(this) {
        if(_buyTileDao == null) {
          _buyTileDao = new BuyTileDao_Impl(this);
        }
        return _buyTileDao;
      }
    }
  }

  // Returns the cached ChartDao_Impl. The first branch avoids the monitor once the field is set.
  @Override
  public ChartDao getChartDao() {
    if (_chartDao != null) {
      return _chartDao;
    } else {
      synchronized(this) {
        if(_chartDao == null) {
          _chartDao = new ChartDao_Impl(this);
        }
        return _chartDao;
      }
    }
  }

  // getLanguageAndGroups has no Dao suffix in its name, yet it returns a LanguageAndGroupsDao like
  // the other lazy getters.
  @Override
  public LanguageAndGroupsDao getLanguageAndGroups() {
    if (_languageAndGroupsDao != null) {
      return _languageAndGroupsDao;
    } else {
      synchronized(this) {
        if(_languageAndGroupsDao == null) {
          _languageAndGroupsDao = new LanguageAndGroupsDao_Impl(this);
        }
        return _languageAndGroupsDao;
      }
    }
  }

  // flashcardProgressDao caches FlashcardProgressDao_Impl, which is separate from the deck-cache
  // and outbox DAOs below.
  @Override
  public FlashcardProgressDao flashcardProgressDao() {
    if (_flashcardProgressDao != null) {
      return _flashcardProgressDao;
    } else {
      synchronized(this) {
        if(_flashcardProgressDao == null) {
          _flashcardProgressDao = new FlashcardProgressDao_Impl(this);
        }
        return _flashcardProgressDao;
      }
    }
  }

  // FlashcardDeckCacheDao_Impl is built once under the lock and then read lock-free.
  @Override
  public FlashcardDeckCacheDao flashcardDeckCacheDao() {
    if (_flashcardDeckCacheDao != null) {
      return _flashcardDeckCacheDao;
    } else {
      synchronized(this) {
        if(_flashcardDeckCacheDao == null) {
          _flashcardDeckCacheDao = new FlashcardDeckCacheDao_Impl(this);
        }
        return _flashcardDeckCacheDao;
      }
    }
  }

  // Lazily creates FlashcardProgressOutboxDao_Impl; concurrent first callers all receive the same
  // instance.
  @Override
  public FlashcardProgressOutboxDao flashcardProgressOutboxDao() {
    if (_flashcardProgressOutboxDao != null) {
      return _flashcardProgressOutboxDao;
    } else {
      synchronized(this) {
        if(_flashcardProgressOutboxDao == null) {
          _flashcardProgressOutboxDao = new FlashcardProgressOutboxDao_Impl(this);
        }
        return _flashcardProgressOutboxDao;
      }
    }
  }

  // The last DAO getter. userCalendarEventDao builds UserCalendarEventDao_Impl on first use and
  // returns the cached instance after that.
  @Override
  public UserCalendarEventDao userCalendarEventDao() {
    if (_userCalendarEventDao != null) {
      return _userCalendarEventDao;
    } else {
      synchronized(this) {
        if(_userCalendarEventDao == null) {
          _userCalendarEventDao = new UserCalendarEventDao_Impl(this);
        }
        return _userCalendarEventDao;
      }
    }
  }
}
