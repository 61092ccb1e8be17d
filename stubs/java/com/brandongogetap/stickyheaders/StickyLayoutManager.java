// Stand-in for the stickyheaders library's StickyLayoutManager (not served here): a vertical
// LinearLayoutManager that keeps the current section header pinned at the top of the list. The
// header is the last item at or before the first visible position that implements StickyHeader
// (read through the handler's getAdapterData()); a copy of its row, made with the adapter's own
// createViewHolder/bindViewHolder, is drawn over the top of the list and pushed up by the next
// header as it arrives. Taps on the pinned header do not reach the rows under it.
package com.brandongogetap.stickyheaders;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brandongogetap.stickyheaders.exposed.StickyHeader;
import com.brandongogetap.stickyheaders.exposed.StickyHeaderHandler;

import java.util.List;

public class StickyLayoutManager extends LinearLayoutManager {
    private final StickyHeaderHandler headerHandler;
    private final HeaderDecoration decoration = new HeaderDecoration();
    private boolean elevateHeaders;

    public StickyLayoutManager(Context context, StickyHeaderHandler headerHandler) {
        super(context, RecyclerView.VERTICAL, false);
        this.headerHandler = headerHandler;
    }

    /** When true, the pinned header casts a shadow over the rows below it. */
    public void elevateHeaders(boolean elevateHeaders) {
        this.elevateHeaders = elevateHeaders;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        view.addItemDecoration(decoration);
        view.addOnItemTouchListener(decoration);
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        view.removeItemDecoration(decoration);
        view.removeOnItemTouchListener(decoration);
        super.onDetachedFromWindow(view, recycler);
    }

    private boolean isHeader(List<?> data, int position) {
        return position >= 0 && position < data.size() && data.get(position) instanceof StickyHeader;
    }

    private class HeaderDecoration extends RecyclerView.ItemDecoration implements RecyclerView.OnItemTouchListener {
        private final Paint shadowPaint = new Paint();
        private RecyclerView.Adapter<?> boundAdapter;
        private RecyclerView.ViewHolder header;
        private int headerPosition = RecyclerView.NO_POSITION;
        /** Bottom edge of the pinned header as last drawn; 0 when none is shown. */
        private int pinnedBottom;

        @Override
        public void onDrawOver(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            pinnedBottom = 0;
            RecyclerView.Adapter adapter = parent.getAdapter();
            List<?> data = headerHandler.getAdapterData();
            int first = findFirstVisibleItemPosition();
            if (adapter == null || first == RecyclerView.NO_POSITION) {
                return;
            }
            int position = first;
            while (position >= 0 && !isHeader(data, position)) {
                position--;
            }
            if (position < 0) {
                return;
            }
            View view = headerView(parent, adapter, position);

            int top = parent.getPaddingTop();
            // The next header pushes the pinned one up as it reaches it.
            for (int i = 0; i < parent.getChildCount(); i++) {
                View child = parent.getChildAt(i);
                int childPosition = parent.getChildAdapterPosition(child);
                if (childPosition > position && isHeader(data, childPosition)) {
                    top = Math.min(top, child.getTop() - view.getHeight());
                }
            }

            canvas.save();
            canvas.translate(parent.getPaddingLeft(), top);
            view.draw(canvas);
            canvas.restore();
            pinnedBottom = top + view.getHeight();

            if (elevateHeaders) {
                float shadow = 4 * parent.getResources().getDisplayMetrics().density;
                shadowPaint.setShader(new LinearGradient(0, pinnedBottom, 0, pinnedBottom + shadow,
                    0x40000000, 0x00000000, Shader.TileMode.CLAMP));
                canvas.drawRect(parent.getPaddingLeft(), pinnedBottom,
                    parent.getWidth() - parent.getPaddingRight(), pinnedBottom + shadow, shadowPaint);
            }
        }

        /** The header row for this position, created and bound through the adapter, measured to the list's width. */
        @SuppressWarnings("unchecked")
        private View headerView(RecyclerView parent, RecyclerView.Adapter adapter, int position) {
            int viewType = adapter.getItemViewType(position);
            if (header == null || boundAdapter != adapter || header.getItemViewType() != viewType) {
                header = adapter.createViewHolder(parent, viewType);
                boundAdapter = adapter;
                headerPosition = RecyclerView.NO_POSITION;
            }
            if (headerPosition != position) {
                adapter.bindViewHolder(header, position);
                headerPosition = position;
            }
            View view = header.itemView;
            ViewGroup.LayoutParams params = view.getLayoutParams();
            int width = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
            int heightSpec = params != null && params.height >= 0
                ? View.MeasureSpec.makeMeasureSpec(params.height, View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), heightSpec);
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            return view;
        }

        @Override
        public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
            return e.getActionMasked() == MotionEvent.ACTION_DOWN && e.getY() < pinnedBottom;
        }

        @Override
        public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    }
}
