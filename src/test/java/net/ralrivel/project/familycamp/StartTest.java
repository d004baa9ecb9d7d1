package net.ralrivel.project.familycamp;

import static org.junit.Assert.assertEquals;

import net.ralrivel.project.familycamp.function.main.LeafletActivity;
import net.ralrivel.project.familycamp.function.main.LoginAndRegisterActivity;

import net.ralrivel.project.familycamp.function.login.LoginActivity;
import net.ralrivel.project.familycamp.function.main.MainFunctionActivity;

import org.junit.Test;

public class StartTest extends AppTestCase {

    @Test
    public void firstLaunchShowsTheGuideThenTheLoginChoice() {
        launch();
        LeafletActivity guide = next(LeafletActivity.class);
        guide.experience(null);
        next(LoginAndRegisterActivity.class);
    }

    @Test
    public void loginOpensTheMainScreen() {
        login("zhangwei", "zw123456");
    }
}
