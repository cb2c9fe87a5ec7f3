/*
 * Queries and updates fullTiles by serverId, parentId or event, and keeps the FavTiles and
 * BookmarkTiles lists next to them. Writes use REPLACE inserts, column updates keyed by serverId,
 * or @Update by local id. The default methods apply the sync reply's flat pair lists inside one
 * transaction.
 */
package ir.selvilin.irana.model.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Transaction;
import androidx.room.Update;

import java.util.List;

import ir.selvilin.irana.model.BookmarkTiles;
import ir.selvilin.irana.model.FavTiles;
import ir.selvilin.irana.model.FullTiles;

/**
 * The home tiles (table fullTiles) with the favourite and bookmark lists. Tiles are looked up by
 * their server id (serverId); id is only the local row key.
 */
@Dao
public interface FullTilesDao {

    @Query("SELECT * FROM fullTiles WHERE parentId = :parentId ORDER BY `order`")
    List<FullTiles> findByParentId(int parentId);

    /**
     * get, getTile and getFullTiles run the same query. serverId is not unique on its own, so with
     * several matching rows LIMIT 1 returns one of them in no set order; the result is null when
     * none matches.
     */
    @Query("SELECT * FROM fullTiles WHERE serverId = :serverId LIMIT 1")
    FullTiles get(int serverId);

    @Query("SELECT * FROM fullTiles WHERE serverId = :serverId LIMIT 1")
    FullTiles getTile(int serverId);

    @Query("SELECT * FROM fullTiles WHERE serverId = :serverId LIMIT 1")
    FullTiles getFullTiles(int serverId);

    @Query("SELECT * FROM fullTiles WHERE serverId = :serverId LIMIT 1")
    LiveData<FullTiles> getTileInfo(int serverId);

    @Query("SELECT * FROM fullTiles WHERE event = :event")
    List<FullTiles> getFullTilesByType(String event);

    @Query("SELECT * FROM fullTiles WHERE event = :event ORDER BY `order`")
    List<FullTiles> getTilesByEvent(String event);

    /**
     * The String is compared with the integer serverId column, and SQLite converts it, so "12"
     * matches 12.
     */
    @Query("SELECT * FROM fullTiles WHERE serverId = :serverId")
    List<FullTiles> getTilesByServerId(String serverId);

    @Query("SELECT * FROM fullTiles WHERE parentId = :parentId ORDER BY `order`")
    List<FullTiles> getTilesByServerParentId(String parentId);

    @Query("SELECT COUNT(*) FROM fullTiles")
    int Count();

    /**
     * The caller adds the wildcards: "%tea%" matches titles or tags containing tea, while "tea"
     * alone matches only that exact value. LIKE ignores case only for ASCII letters, and a row
     * with null tags can still match by title.
     */
    @Query("SELECT * FROM fullTiles WHERE title LIKE :search OR tags LIKE :search")
    List<FullTiles> filter(String search);

    @Query("SELECT serverId FROM fullTiles WHERE event = 'FlashCard'")
    List<Integer> getAllFlashCardIds();

    @Query("DELETE FROM fullTiles WHERE parentId = :parentId")
    void deleteChildrenByParentId(int parentId);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertTiles(List<FullTiles> tiles);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void upsertTiles(List<FullTiles> tiles);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAndUpdate(FullTiles tile);

    @Update
    void updateTileInfo(FullTiles tile);

    @Query("DELETE FROM fullTiles")
    void deleteAll();

    /**
     * commentCount is written to both comments and cmCount so the two columns agree.
     */
    @Query("UPDATE fullTiles SET liked = :isLiked, likeCount = :likeCount, comments = :commentCount, cmCount = :commentCount, viewCount = :viewedCount WHERE serverId = :tileId")
    void updateTileSocialInfo(boolean isLiked, int likeCount, int commentCount, int viewedCount, int tileId);

    @Query("UPDATE fullTiles SET price = :price WHERE serverId = :serverId")
    void setPrice(int serverId, long price);

    @Query("UPDATE fullTiles SET preReqId = :preReqId WHERE serverId = :serverId")
    void setPreReqId(int serverId, int preReqId);

    /**
     * The sync reply's "price" array holds pairs: a tile's server id, then its price.
     */
    @Transaction
    default void updatePrice(List<Integer> serverIdAndPrice) {
        // For example, [5, 1000, 7, 2500] sets tile 5 to 1000 and tile 7 to 2500. The i + 1 bound
        // skips a trailing unpaired element, and a null element throws and rolls the whole list
        // back.
        for (int i = 0; i + 1 < serverIdAndPrice.size(); i += 2) {
            setPrice(serverIdAndPrice.get(i), serverIdAndPrice.get(i + 1));
        }
    }

    /**
     * The sync reply's "preRequest" array holds pairs: a tile's server id, then the server id of
     * the tile that must be opened first.
     */
    @Transaction
    default void preRequest(List<Integer> serverIdAndPreReqId) {
        // Pairs are read as in updatePrice: [3, 9] makes tile 9 the prerequisite of tile 3.
        for (int i = 0; i + 1 < serverIdAndPreReqId.size(); i += 2) {
            setPreReqId(serverIdAndPreReqId.get(i), serverIdAndPreReqId.get(i + 1));
        }
    }

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertFavTiles(List<FavTiles> favTiles);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAllFavorites(List<FavTiles> favTiles);

    @Query("DELETE FROM FavTiles")
    void deleteAllFavoriteTiles();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertBookmarkTiles(List<BookmarkTiles> bookmarkTiles);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAllBookmarks(List<BookmarkTiles> bookmarkTiles);

    /**
     * Returns null when serverId is not bookmarked.
     */
    @Query("SELECT * FROM BookmarkTiles WHERE server_Id = :serverId")
    BookmarkTiles getBookmarkTile(int serverId);

    @Query("DELETE FROM BookmarkTiles")
    void deleteAllBookmarks();
}
