/*
 * Covers the picture gallery and its viewer, the YouTube page, the contact mail intent and the
 * media data source's cache. The cache test serves 100,000 bytes from a local HttpServer, reads
 * them twice through sources from one factory and counts how many requests reached the server.
 */
package centra.com.bhaiharjinderssrinagar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import centra.com.bhaiharjinderssrinagar.exomediademo.util.OkHttpDataSourceFactoryProvider;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GalleryAndPagesTest {
    @Before
    public void boot() throws Exception {
        Phone.boot();
    }

    @Test
    public void theGalleryShowsTheFilesPicturesAndATapOpensThatPicture() {
        Gallery gallery = Robolectric.buildActivity(Gallery.class).setup().get();
        // Idling lets the gallery fill its adapter before the count of three pictures is checked.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = gallery.findViewById(R.id.recyclerView);
        assertEquals(3, grid.getAdapter().getItemCount());

        // Tapping picture 1 opens ViewImage with that picture's URL in "img". The title view shows
        // the "style" extra.
        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.image).performClick();
        ViewImage picture = Phone.follow(gallery, ViewImage.class);
        assertEquals("https://media.example/gallery/hazur_sahib.jpg", picture.getIntent().getStringExtra("img"));
        assertEquals(picture.getIntent().getStringExtra("style"), ((TextView) picture.findViewById(R.id.title)).getText().toString());
        // The next started intent carries all three picture URLs in "list", the same count as the
        // grid.
        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.image).performClick();
        assertEquals(3, shadowOf(gallery).getNextStartedActivity().getStringArrayExtra("list").length);
    }

    @Test
    public void theYouTubeTileShowsItsPageAndContactDeveloperMailsTheDeveloper() {
        DashboardMainnEW home = Robolectric.buildActivity(DashboardMainnEW.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Phone.click(home, "YouTube");
        YTPage page = Phone.follow(home, YTPage.class);
        // The page's web view must have loaded the channel URL.
        assertEquals("https://www.youtube.com/c/ExampleChannel", shadowOf(page.getWebView()).getLastLoadedUrl());

        Me me = Robolectric.buildActivity(Me.class).setup().get();
        Phone.click(me, "Mail the developer");
        // The started intent is a chooser, and the SENDTO mail intent sits inside it under
        // EXTRA_INTENT.
        Intent mail = shadowOf(me).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
    }

    @Test
    public void theMediaDataSourceFetchesOverHttpOnceAndThenFromTheCache() throws Exception {
        AtomicInteger hits = new AtomicInteger();
        // Each byte holds its index mod 256, so data read at a wrong offset fails the array
        // comparison. 100,000 bytes also takes about 25 reads through the 4096-byte buffer.
        byte[] media = new byte[100_000];
        for (int i = 0; i < media.length; i++) {
            media[i] = (byte) i;
        }
        // Port 0 lets the system pick a free port, which is read back when the URI is built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ang.mp3", exchange -> {
            hits.incrementAndGet();
            exchange.sendResponseHeaders(200, media.length);
            exchange.getResponseBody().write(media);
            exchange.close();
        });
        server.start();
        try {
            // The factory is created once, so both passes share whatever cache it uses.
            DataSource.Factory factory = new OkHttpDataSourceFactoryProvider(RuntimeEnvironment.getApplication()).provide("Katha", null);
            Uri uri = Uri.parse("http://127.0.0.1:" + server.getAddress().getPort() + "/ang.mp3");
            // Two passes, each with a new source. The single hit asserted at the end shows the
            // second pass never reached the server.
            for (int pass = 0; pass < 2; pass++) {
                DataSource source = factory.createDataSource();
                source.open(new DataSpec(uri));
                ByteArrayOutputStream read = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                // A read may return fewer than 4096 bytes. Only n bytes are copied, until
                // RESULT_END_OF_INPUT.
                while ((n = source.read(buffer, 0, buffer.length)) != C.RESULT_END_OF_INPUT) {
                    read.write(buffer, 0, n);
                }
                source.close();
                assertArrayEquals(media, read.toByteArray());
            }
        } finally {
            // Stopped in finally so a failed assertion does not leave the port bound.
            server.stop(0);
        }
        assertEquals(1, hits.get());
    }
}
