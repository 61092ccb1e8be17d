// Stand-in for the stickyheaders library's StickyHeader marker (not served here): an adapter data
// item that implements it starts a section, and its row is pinned at the top of the list while
// the rows of its section scroll under it.
package com.brandongogetap.stickyheaders.exposed;

public interface StickyHeader {
}
