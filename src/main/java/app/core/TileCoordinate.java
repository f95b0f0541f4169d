package app.core;

/**
 * One map tile of one tile cache: the cache id plus zoom level and x/y tile indices.
 */
public final class TileCoordinate {

    public final String id;
    public final int zoom;
    public final int x;
    public final int y;

    public TileCoordinate(String id, int zoom, int x, int y) {
        this.id = id;
        this.zoom = zoom;
        this.x = x;
        this.y = y;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof TileCoordinate)) {
            return false;
        }
        TileCoordinate other = (TileCoordinate) o;
        return zoom == other.zoom && x == other.x && y == other.y
                && (id == null ? other.id == null : id.equals(other.id));
    }

    @Override
    public int hashCode() {
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + zoom;
        result = 31 * result + x;
        result = 31 * result + y;
        return result;
    }

    @Override
    public String toString() {
        return id + "/" + zoom + "/" + x + "/" + y;
    }
}
