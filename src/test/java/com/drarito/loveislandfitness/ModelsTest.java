/*
 * Builds each model from a small JSON object and asserts the fields its constructor fills,
 * including what each reader leaves when a key is missing, blank or of another type. Every literal
 * goes through the json helper, and no test writes shared state, so the methods can run in any
 * order.
 */
package com.drarito.loveislandfitness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.drarito.loveislandfitness.model.AfterSunItem;
import com.drarito.loveislandfitness.model.IntroSection;
import com.drarito.loveislandfitness.model.JDShopProduct;
import com.drarito.loveislandfitness.model.LoveIslandTrainer;
import com.drarito.loveislandfitness.model.LoveIslandWorkout;
import com.drarito.loveislandfitness.model.MOTD;
import com.drarito.loveislandfitness.model.SpotifyPlaylist;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The models' JSON readers.
 */
@RunWith(RobolectricTestRunner.class)
public class ModelsTest {

    /**
     * Turns every single quote into a double quote before parsing, which lets the literals go
     * without escapes; a value that holds an apostrophe would become a quote and break the JSON.
     */
    private static JSONObject json(String text) throws Exception {
        return new JSONObject(text.replace('\'', '"'));
    }

    @Test
    public void productPrices() throws Exception {
        // On sale, price comes from sale_price and previousPrice from base_price, whose pound sign
        // and thousands comma are dropped, so '£1,299.50' reads as 1299.5; sold_out true sets the
        // feature text.
        JDShopProduct sale = new JDShopProduct(json("{'base_price':'£1,299.50','sale_price':'999','sold_out':true}"));
        assertEquals(999, sale.price, 0);
        assertEquals(1299.5, sale.previousPrice, 0);
        assertEquals("Sold Out", sale.featureText);
        // A sale price of only a space counts as no sale: price falls back to the base 20,
        // previousPrice stays 0 and the feature text is empty.
        JDShopProduct full = new JDShopProduct(json("{'base_price':'20','sale_price':' '}"));
        assertEquals(20, full.price, 0);
        assertEquals(0, full.previousPrice, 0);
        assertEquals("", full.featureText);
        // The parser keeps the sign and number and drops trailing text; text with no number and
        // null both give 0 rather than throwing.
        assertEquals(-3.5, JDShopProduct.doubleFromString("-3.5 GBP"), 0);
        assertEquals(0, JDShopProduct.doubleFromString("free"), 0);
        assertEquals(0, JDShopProduct.doubleFromString(null), 0);
    }

    @Test
    public void workoutReader() throws Exception {
        LoveIslandWorkout workout = new LoveIslandWorkout(json("{'id':'w1','equipment_ids':['e2','e1'],'trainer':{'id':'t1','name':'Alex'},"
                + "'video_orientation':'Portrait','video_mp4_url':'a.mp4','video_hls_url':' ','image_banner':{'@2x':'b.png'}}"));
        // Equipment ids keep their JSON order; the blank HLS URL makes the MP4 URL the one to
        // play, and a missing date leaves datePosted at -1.
        assertEquals(Arrays.asList("e2", "e1"), workout.equipmentIds);
        assertEquals("Alex", workout.trainer.name);
        assertTrue(workout.isPortrait());
        assertEquals("a.mp4", workout.getVideoUrlToUse());
        assertEquals("b.png", workout.imageBanner);
        assertEquals(-1, workout.datePosted);
        // With only an id and an HLS URL, the trainer is null, a missing orientation is not
        // portrait, the HLS URL wins and the equipment list is empty rather than null.
        LoveIslandWorkout bare = new LoveIslandWorkout(json("{'id':'w2','video_hls_url':'s.m3u8'}"));
        assertNull(bare.trainer);
        assertFalse(bare.isPortrait());
        assertEquals("s.m3u8", bare.getVideoUrlToUse());
        assertTrue(bare.equipmentIds.isEmpty());
    }

    @Test
    public void postReactionsTrainerAndMessages() throws Exception {
        // Reactions arrive as an object keyed by id and become a list in the JSON's key order, so
        // r2 comes first; a reaction holding only an id gets userReacted false and a null image
        // URL.
        AfterSunItem post = new AfterSunItem(json("{'id':'b1','reactions':{'r2':{'id':'r2','count':4,'user_reacted':true,'icon':{'@2x':'i.png'}},'r1':{'id':'r1'}}}"));
        assertEquals(2, post.reactions.size());
        assertEquals("r2", post.reactions.get(0).id);
        assertEquals(4, post.reactions.get(0).count);
        assertTrue(post.reactions.get(0).userReacted);
        assertEquals("i.png", post.reactions.get(0).imageUrl);
        assertFalse(post.reactions.get(1).userReacted);
        assertNull(post.reactions.get(1).imageUrl);

        // The handle is the path part of the profile URL without slashes; with no social_profiles
        // it is empty, not null.
        assertEquals("sam.fit", new LoveIslandTrainer(json("{'social_profiles':{'instagram':'https://www.instagram.com/sam.fit/'}}")).getInstagramHandle());
        assertEquals("", new LoveIslandTrainer(json("{'name':'No socials'}")).getInstagramHandle());

        // button_action_id is read into id and body_text into text; an empty object reads as
        // disabled.
        MOTD motd = new MOTD(json("{'enabled':true,'title':'T','body_text':'B','button_action_id':'w4','image':{'@2x':'m.png'}}"));
        assertTrue(motd.enabled);
        assertEquals("w4", motd.id);
        assertEquals("B", motd.text);
        assertEquals("m.png", motd.image);
        assertFalse(new MOTD(json("{}")).enabled);

        IntroSection slide = new IntroSection(json("{'name':'Hi','body_text':'Sub','icon':{'@2x':'c.png'},'button_text':'Go'}"));
        assertEquals("Hi", slide.title);
        assertEquals("Sub", slide.subtitle);
        assertEquals("c.png", slide.iconUrl);
        assertNull(slide.imageUrl);

        // frame_height is a JSON number yet is kept as the string "300", and a playlist URL of 'u'
        // yields an empty playlist id.
        SpotifyPlaylist playlist = new SpotifyPlaylist(json("{'playlist_url':'u','frame_height':300,'html':'<p/>'}"));
        assertEquals("300", playlist.frameHeight);
        assertEquals("u", playlist.playlistUrl);
        assertEquals("", playlist.playlistId);
    }
}
