/*
 * Starts the terms screen directly with a new post set and types a term ending in a comma. The
 * test waits until the term has a uid from the server, then confirms. It reads the post set from
 * the screen's result intent and fetches the term from the v5 term endpoint to check its name,
 * namespace and license scope.
 */
package com.bravadex.postform;

import android.widget.EditText;

import com.bravadex.postform.ui.PostFormTermsActivity;
import com.bravadex.sdk.dto.PostSetData;
import com.bravadex.sdk.dto.Term;
import com.fasterxml.jackson.databind.JsonNode;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A term typed on the terms screen is created on the server and comes back selected. */
public class PostFormTermsTest extends PostFormScreenTest {

    @Test
    public void newTermIsCreatedAndSelected() {
        final PostFormTermsActivity terms = start(PostFormTermsActivity.class,
                intent(PostFormTermsActivity.class, params(facebookChannel()), newPostSet(facebookChannel(), null), null));
        ((EditText) terms.findViewById(R.id.term_edittext)).setText("harbour,");
        // Confirming only after the uid is set means the result carries the term the server
        // created; the size check also keeps it to exactly one term.
        waitUntil("the new term", () -> terms.post.terms.size() == 1 && terms.post.terms.get(0).getUid() != null);
        terms.findViewById(R.id.post_form_action_bar_btn_right).performClick();

        // The result is read straight from the finished screen, with no parent to hand it to.
        PostSetData result = (PostSetData) shadowOf(terms).getResultIntent().getSerializableExtra("post_set_data");
        Term term = result.getPosts().get(0).terms.get(0);
        JsonNode stored = server("api/v5/term/" + term.getUid()).path("data");
        assertEquals("harbour", stored.path("name").asText());
        assertEquals("tag", stored.path("namespace").asText());
        assertEquals("license:1", stored.path("scope_id").asText());
    }
}
