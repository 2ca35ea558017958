/*
 * Runs one fishing round on a MIDP canvas: a scrolling backdrop, a cast, a wait for a bite, a
 * fight with two gauges, and a result screen. The host calls update once per frame with the
 * elapsed milliseconds and key masks, and calls render to draw. The integer field state drives
 * both: 1 intro, 2 casting, 3 waiting for a bite, 5 fighting, 6 result. update passes the masks to
 * one per-state handler, then advances the shared scroll and bob phases. The handlers work the
 * Trajectory and FishingLine objects and move state forward. All images are static, loaded by the
 * constructor and dropped by releaseImages.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class GameScene
{

    
    /**
     * Loads every image for this scene into the static fields, sets the backdrop layout, creates
     * the rod and line, and starts in state 1. The hill tile depends on the LevelMenu row and the
     * vehicle image on the ShopPanel speed. Any value outside 1 and 2 takes the default branch.
     */
    GameScene(Scene st)
    {
        host=st;
        introDone=false;
        switch(LevelMenu.selectedRow())
        {
        default: 
            hillTile=FishingCanvas.loadImage(83892,2839,2);
            break; 

        case 1: 
            hillTile=FishingCanvas.loadImage(86731,6417,2);
            break; 

        case 2: 
            hillTile=FishingCanvas.loadImage(93148,7849,2);
            break; 

        }
        
        switch(ShopPanel.getSpeed())
        {
        default: 
            vehicleImage=FishingCanvas.loadImage(100997,14909,2);
            break; 

        case 1: 
            vehicleImage=FishingCanvas.loadImage(115906,15675,2);
            break; 

        case 2: 
            vehicleImage=FishingCanvas.loadImage(131581,13048,2);
            break; 

        }
        
        gaugeCaps[0]=FishingCanvas.loadImage(144629,436,2);
        gaugeCaps[1]=FishingCanvas.loadImage(145065,435,2);
        directionArrows[0]=FishingCanvas.loadImage(145500,175,2);
        directionArrows[1]=FishingCanvas.loadImage(145675,180,2);
        directionArrows[2]=FishingCanvas.loadImage(145855,181,2);
        directionArrows[3]=FishingCanvas.loadImage(146036,187,2);
        gaugeFills[0]=FishingCanvas.loadImage(146223,184,2);
        gaugeFills[1]=FishingCanvas.loadImage(146407,175,2);
        gaugeFrames[0]=FishingCanvas.loadImage(146582,143,2);
        gaugeFrames[1]=FishingCanvas.loadImage(146725,141,2);
        gaugeKnobs[0]=FishingCanvas.loadImage(146866,195,2); 
        gaugeKnobs[1]=FishingCanvas.loadImage(147061,198,2); 

        reelImage=FishingCanvas.loadImage(147259,1518,2);
        skyTile=FishingCanvas.loadImage(0,7167,2);
        groundTile=FishingCanvas.loadImage(7167,76725,2);
        slowFrames[0]=FishingCanvas.loadImage(148777,251,2);
        slowFrames[1]=FishingCanvas.loadImage(149028,418,2);
        slowFrames[2]=FishingCanvas.loadImage(149446,536,2);
        slowFrames[3]=FishingCanvas.loadImage(149982,613,2);
        slowFrames[4]=FishingCanvas.loadImage(150595,521,2);
        slowFrames[5]=FishingCanvas.loadImage(151116,369,2);
        midFrames[0]=FishingCanvas.loadImage(151485,206,2);
        midFrames[1]=FishingCanvas.loadImage(151691,287,2);
        midFrames[2]=FishingCanvas.loadImage(151978,366,2);
        midFrames[3]=FishingCanvas.loadImage(152344,437,2);
        midFrames[4]=FishingCanvas.loadImage(152781,409,2);
        midFrames[5]=FishingCanvas.loadImage(153190,265,2);
        fastFrames[0]=FishingCanvas.loadImage(153455,157,2);
        fastFrames[1]=FishingCanvas.loadImage(153612,207,2);
        fastFrames[2]=FishingCanvas.loadImage(153819,237,2);
        fastFrames[3]=FishingCanvas.loadImage(154056,221,2);
        fastFrames[4]=FishingCanvas.loadImage(154277,174,2);
        fastFrames[5]=FishingCanvas.loadImage(154451,147,2);
        startFrames[0]=FishingCanvas.loadImage(154598,377,2);
        startFrames[1]=FishingCanvas.loadImage(154975,392,2);
        startFrames[2]=FishingCanvas.loadImage(155367,392,2);
        resultImages[0]=FishingCanvas.loadImage(155759,636,2);
        resultImages[1]=FishingCanvas.loadImage(156395,1136,2);
        resultImages[2]=FishingCanvas.loadImage(157531,1497,2);
        skyOffsetX=0;
        skyOffsetY=0;
        groundX=0;
        // The ground starts right under one sky tile, so groundY equals the sky tile's height.
        groundY=skyOffsetY+skyTile.getHeight(); 

        hillStartX=LevelMenu.selectedOffset(); 

        // The hill's bottom edge sits one sixth of a sky tile below the top of the ground.
        hillY=groundY+skyTile.getHeight()/6-hillTile.getHeight(); 

        vehicleX=0;
        // The vehicle's bottom edge is 5 px below the screen edge, which crops it slightly.
        vehicleBaseY=FishingCanvas.screenHeight-vehicleImage.getHeight()+5;
        rod=new Trajectory();
        line=new FishingLine(rod);

        // Picks one of strings 31, 32 or 33 at random. Math.abs keeps a negative nextInt from
        // giving a negative index.
        readyLabel=new BitmapFont(Texts.strings[31+Math.abs(Scene.random.nextInt())%3],0); 
        // readyOffsetX is held in sixteenths of a pixel; render shifts it right by 4 to get
        // pixels.
        readyOffsetX=FishingCanvas.centerX<<4;
        goLabel=new BitmapFont(Texts.strings[59],0); 
        escapedLabel=new BitmapFont(Texts.strings[60],0); 
        // Stays empty until loseFish fills it with the escape message.
        targetLabel=new BitmapFont("",0);  

        reelInLabel=new BitmapFont(Texts.strings[61],0); 
        giveLineLabel=new BitmapFont(Texts.strings[62],0); 
        rod.reset();
        line.reset();
        scrollStep=Scene.random.nextInt()%5<<16; 

        scrollStep>>=6; 

        scrollStep=-4096; 


        // Starts in the intro, where updateIntro waits for a confirm key before setupRound picks
        // the fish.
        state=1; 


        
        // Track 3 is restarted only if it is not already playing, so it is not cut off when the
        // scene is rebuilt.
        if(!SoundManager.isPlaying(3))
        {
            SoundManager.stopCurrent();
            SoundManager.play(3);
        }
        
    }

    /**
     * Draws the two fight gauges and the direction arrow, but only in state 5. It always draws the
     * reel from its strip image. Each gauge is a frame with its fill image clipped to the gauge
     * value, plus a knob at the fill edge. The clip is reset to the full screen after each partial
     * draw.
     */
    private void drawHud(Graphics g)
    {
        
        if(state==5)
        {
            // Gauge values can pass 100 for a moment before updateGauges ends the fight, so they
            // are capped here. This keeps the fill from drawing past the frame.
            int p=Math.min(100,gaugeLeft); 


            // Fill width is proportional to the value. For example, a 100 px frame and gaugeLeft
            // 60 give w = 60.
            int w=gaugeFrames[0].getWidth()*p/100;
            // Anchor 17 is HCENTER|TOP: the horizontal gauge hangs centred, one frame-height below
            // the top.
            g.drawImage(gaugeFrames[0],FishingCanvas.centerX,gaugeFrames[0].getHeight(),17); 

            g.setClip(FishingCanvas.centerX-gaugeFrames[0].getWidth()/2,gaugeFrames[0].getHeight(),w,gaugeFrames[0].getHeight()); 

            g.drawImage(gaugeFills[0],FishingCanvas.centerX,gaugeFrames[0].getHeight(),17); 

            g.setClip(0,0,FishingCanvas.screenWidth,FishingCanvas.screenHeight);
            g.drawImage(gaugeKnobs[0],FishingCanvas.centerX-gaugeFrames[0].getWidth()/2+w,gaugeFrames[0].getHeight()*3/2,3); 

            g.drawImage(gaugeCaps[0],FishingCanvas.centerX-gaugeFrames[0].getWidth()/2-gaugeCaps[0].getWidth()*2/3,
            gaugeFrames[0].getHeight()*3/2,3); 

            p=Math.min(100,gaugeRight); 

            // The right gauge is vertical. Its fill is clipped from the bottom up, so the height h
            // grows upward from centerY plus half the frame height.
            int h=gaugeFrames[1].getHeight()*p/100;
            // Anchor 10 is VCENTER|RIGHT: the frame's right edge is one frame-width in from the
            // screen edge.
            g.drawImage(gaugeFrames[1],FishingCanvas.screenWidth-gaugeFrames[1].getWidth(),FishingCanvas.centerY,10); 

            g.setClip(FishingCanvas.screenWidth-gaugeFrames[1].getWidth()*2,
            FishingCanvas.centerY+gaugeFrames[1].getHeight()/2-h,
            gaugeFrames[1].getWidth(),h);


            g.drawImage(gaugeFills[1],FishingCanvas.screenWidth-gaugeFrames[1].getWidth(),FishingCanvas.centerY,10); 

            g.setClip(0,0,FishingCanvas.screenWidth,FishingCanvas.screenHeight);
            g.drawImage(gaugeKnobs[1],
            FishingCanvas.screenWidth-gaugeFrames[1].getWidth()*3/2,
            FishingCanvas.centerY+gaugeFrames[1].getHeight()/2-h,3); 

            g.drawImage(gaugeCaps[1],FishingCanvas.screenWidth-gaugeFrames[1].getWidth()*3/2,
            FishingCanvas.centerY+gaugeFrames[1].getHeight()/2+gaugeCaps[1].getHeight()*2/3,3); 

            drawArrow(g);
        } 


        
        // reelFrameOffsets[1] (72) is the height of frame 0. The reel sits 1.2 of that above the
        // bottom, so y = screenHeight - 86.
        int y=FishingCanvas.screenHeight-12*reelFrameOffsets[1]/10; 


        int x=reelImage.getWidth()/3;

        // reelImage is a vertical strip of frames. The clip shows only rows reelFrameOffsets[f] to
        // reelFrameOffsets[f+1]. For frame 2 that is 193 - 138 = 55 px tall.
        g.setClip(x,y,reelImage.getWidth(),reelFrameOffsets[reelFrame+1]-reelFrameOffsets[reelFrame]); 

        // The strip is shifted up by its frame's start offset so that the chosen frame lands
        // inside the clip.
        g.drawImage(reelImage,x,y-reelFrameOffsets[reelFrame],20); 

        g.setClip(0,0,FishingCanvas.screenWidth,FishingCanvas.screenHeight);
        
        g.setClip(0,0,FishingCanvas.screenWidth,FishingCanvas.screenHeight);
    }

    /**
     * Decides the fish for the coming cast, before the line goes out. It sets the type, weight,
     * result tier, coin reward and the result-screen labels, and clears both gauges. One random
     * value r drives the type choice and both weight formulas.
     */
    private void setupRound()
    {
        fishType=0;
        gaugeRight=0;
        gaugeLeft=0;

        // Math.abs keeps the modulo results below non-negative, so they can serve as index and
        // weight offsets.
        int r=Math.abs(Scene.random.nextInt());
        // LevelMenu.fishTypes holds one bit per fish type for the chosen level. The scan starts at
        // r%4 and wraps around. For example, r = 6 tries types 2, 3, 0, 1 and takes the first one
        // allowed. If no bit is set, fishType stays 0.
        for(int i=0;i<4;i++)
        {
            int idx=(i+r)%4;
            if((LevelMenu.fishTypes[LevelMenu.selected]&(1<<idx))!=0)
            {
                fishType=idx;
                break;
            }
        }

        // Type 2 uses the alternate verdict strings further down.
        boolean variant=fishType==2; 


        titleLabel=new BitmapFont(Texts.strings[63],0); 


        // Needs armour of at least 90 and power strictly above 90. Only then may the weight go
        // past the high threshold, up to the type's maximum.
        boolean special=ShopPanel.getArmorPercent()>=90&&ShopPanel.getPowerPercent()>90; 


        // The weight target starts from the player's best for this type, but never below the
        // type's minimum.
        int best=Math.max(minWeights[fishType],FishingCanvas.bestScoreForType(fishType)); 


        // Each armour step widens the random spread by 50, from 100 up to 300. For example, armour
        // 70 passes the first two tests: range = 200.
        int range=100;
        if(ShopPanel.getArmorPercent()>30)    range+=50; 

        if(ShopPanel.getArmorPercent()>60)    range+=50; 

        if(ShopPanel.getArmorPercent()>90)    range+=50; 

        if(ShopPanel.getArmorPercent()>=100)    range+=50; 


        if(special)
        {
            range+=50;

            // Example for type 0 with best 48 and r = 1234, range 200: best becomes min(48 + 34,
            // cap) = 82.
            best=Math.min(best+r%range,maxWeights[fishType]); 


            // The weight is the larger of two draws. The first is a fixed spread of 0..99 above
            // the minimum. The second is a spread up to the gap between the best and the minimum.
            // max(1, ...) keeps the modulo from dividing by zero when best equals the minimum.
            fishWeight=Math.max(minWeights[fishType]+r%100,
            minWeights[fishType]+r%Math.max(1,best-minWeights[fishType])); 



        }
        else
        {

       
            best=Math.min(best+r%range,highThresholds[fishType]); 


            // Same as the special case, but the first draw uses range. Continuing the example:
            // max(48 + 34, 48 + 1234 % 34) = max(82, 58) = 82.
            fishWeight=Math.max(minWeights[fishType]+r%range,
            minWeights[fishType]+r%Math.max(1,best-minWeights[fishType])); 





        } 


        weightLabel=new BitmapFont(Texts.strings[28]+" "+fishWeight+" "+Texts.strings[29],0); 

        fishTypeLabel=new BitmapFont(Texts.strings[97+fishType],0);  


        // Tier 0 is below the low threshold, tier 1 lies between low and mid, and anything above
        // mid is tier 2. For example, a weight of 82 for type 0 is under 900, so tier 0. The tier
        // scales the fight difficulty in updateGauges and picks the result image.
        if(fishWeight<lowThresholds[fishType])
        {
            verdictLabel=new BitmapFont(variant?Texts.strings[35]:Texts.strings[34],0); 


            resultTier=0;
        }
        else if(fishWeight>highThresholds[fishType])
        {
            verdictLabel=new BitmapFont(variant?Texts.strings[41]:Texts.strings[40],0); 


            resultTier=2;
        }
        else if(fishWeight>midThresholds[fishType])
        {
            verdictLabel=new BitmapFont(variant?Texts.strings[39]:Texts.strings[38],0); 


            resultTier=2;
        }
        else
        {
            verdictLabel=new BitmapFont(variant?Texts.strings[37]:Texts.strings[36],0); 


            resultTier=1;
        } 


        // The reward is zero unless registeredFlag is set. Otherwise it is weight times the type's
        // factor divided by 50, then raised to at least 10. For example, 82 * 25 / 50 = 41.
        coinReward=FishingCanvas.registeredFlag==0?
        0:Math.max(1,fishWeight*coinFactors[fishType]/50);
        if(FishingCanvas.registeredFlag!=0&&coinReward<10)
        {
            coinReward=10;
        }

        if(FishingCanvas.registeredFlag==0)
        {
            coinRewardLabel=new BitmapFont("",0);  

        }
        else
        {
            coinRewardLabel=new BitmapFont(Texts.strings[58]+" +"+coinReward,0); 

        }
    }

    /**
     * Moves the two fight gauges each frame and ends the fight as lost if either passes 100. The
     * left gauge answers the arrow prompt: a matching direction press lowers it, a wrong direction
     * press raises it. Holding 0x0201 lowers the right gauge. Both gauges climb at random when an
     * arrow is drawn and on a fixed 4000 ms timer.
     */
    private void updateGauges(int frameMs,int heldMask,int pressMask)
    {
        

        // Presses count only while an arrow is shown. Otherwise the held-key branch below eases
        // the right gauge instead.
        if(arrowDirection>=0&&pressMask!=0)
        {
            boolean hit=false;

            // Bits outside 0xAA0F do not count as an answer either way. Each direction has two
            // bits; a touch drag sets the same pairs (left 0x0804, right 0x2008, up 0x0201, down
            // 0x8002).
            if((pressMask&0xAA0F)!=0)
            {
                

                if(arrowDirection==0&&(pressMask&0x0804)!=0)
                {
                    hit=true;
                }
                if(arrowDirection==1&&(pressMask&0x2008)!=0)
                {
                    hit=true;
                }
                if(arrowDirection==2&&(pressMask&0x0201)!=0)
                {
                    hit=true;
                }
                if(arrowDirection==3&&(pressMask&0x8002)!=0)
                {
                    hit=true;
                }

            


                if(hit)
                {  
                    gaugeLeft=Math.max(0,gaugeLeft-5); 

                }
                else
                {
                    gaugeLeft+=5; 

                } 

            
            } 

        
        }
        else
        {  

            if((heldMask&0x0201)!=0)
            {
                gaugeRight=Math.max(0,gaugeRight-5); 

            }

        } 


        

        // Going strictly above 100 on either gauge loses the fish. The boat takes half the weight
        // as damage, a new fish is rolled, and play returns to waiting for a bite with the line
        // still out.
        if(gaugeLeft>100||gaugeRight>100)   
        {
            loseFish();
            ShopPanel.applyDamage(fishWeight/2);
            setupRound();
            
            rod.resetBend();
            

            line.startWaiting();
            state=3;
            SoundManager.stopCurrent();
            SoundManager.play(6);
            return;
        } 



        // frameMs*8 is shifted by 8, so the phase grows by frameMs*2048 in 16.16 units. For
        // example, with screenWidth 240 the period is 48<<16. At 50 ms frames the arrow cycles in
        // about 31 frames.
        arrowPhase+=frameMs*8<<8;

        // warn drops as power times weight nears the type's maximum. For example, power 50, weight
        // 2000 and max 5399 give 100000/5399 = 18, so warn = 82. Gauges below warn take the larger
        // random rise.
        int warn=100-Math.min(100,(ShopPanel.getPowerPercent()*fishWeight)/maxWeights[fishType]); 



        

        if(arrowPhase>=arrowPeriod)
        {
            arrowPhase=0;
            // After a gap an arrow 0..3 is chosen. After an arrow, abs(rand%5)-4 gives -4..0, so
            // most often a gap (negative) follows, sometimes another left arrow (0).
            if(arrowDirection<0)
            {
                arrowDirection=Math.abs(Scene.random.nextInt()%4);
            }
            else
            {
                arrowDirection=Math.abs(Scene.random.nextInt()%5)-4;
            }

            
            // The rod angle can override the random pick. At or above 77208 the arrow is forced to
            // 3. For up/down picks, 12868 and 51472 force 2 and 3. For left/right picks, a side
            // offset beyond ±75 forces the arrow back toward the centre.
            if(Trajectory.angle>=77208) 
            {
                arrowDirection=3;
            }

            if(arrowDirection>=0)
            {
                if(arrowDirection>1)
                {
                    if(Trajectory.angle<=12868) 

                    {
                        arrowDirection=2;
                    }
                    else if(Trajectory.angle>=51472) 

                    {
                        arrowDirection=3;
                    }

                }
                else
                {
                    if(Trajectory.sideOffset<=-75) 

                    {
                        arrowDirection=1;
                    }
                    else if(Trajectory.sideOffset>=75)   
                    {
                        arrowDirection=0;
                    }

                }

                // The new arrow pushes both gauges up at once: the left by 10..29, the right by
                // 7..20, with the larger ranges while below warn.
                int ll=0;
                int lr=0;

            
                if(gaugeLeft<warn)
                {
                    ll+=20+Math.abs(Scene.random.nextInt()%10);
                }
                else
                {
                    ll+=10+Math.abs(Scene.random.nextInt()%10);
                }

                if(gaugeRight<warn)
                {
                    lr+=14+Math.abs(Scene.random.nextInt()%7);
                }
                else
                {
                    lr+=7+Math.abs(Scene.random.nextInt()%7);
                } 



            
                // Tier 0 halves the rise and tier 1 takes two thirds. Tier 2 adds 2 minus each
                // listed shop level. For example, levels at 0 add 6 to the right and 4 to the
                // left; at level 2 they add nothing.
                switch(resultTier)
                {
                case 0: 
                    ll/=2;
                    lr/=2;
                    break; 

                case 1: 
                    ll=ll*2/3;
                    lr=lr*2/3;
                    break; 

                case 2:     
                    if(lr>0)
                    {
                        lr+=2-ShopPanel.levels[1];
                        lr+=2-ShopPanel.levels[0];
                        lr+=2-ShopPanel.levels[2];
                    }
                    if(ll>0)
                    {
                        ll+=2-ShopPanel.levels[4];
                        ll+=2-ShopPanel.levels[5];
                    }
                    break; 

                default: 
                    break; 

                } 


                this.gaugeLeft+=ll;
                this.gaugeRight+=lr;
            }
        } 


        // Values are saved before the timed rise so that the clamp below can compare against them.
        int oldr=gaugeRight;
        int oldl=gaugeLeft;

        fightTime+=frameMs; 





        eventTimer-=frameMs; 

        // The timed rise fires when eventTimer reaches 0, then every 4000 ms. Hooking sets
        // eventTimer to 0, so the first fight frame fires it at once. Its size falls with
        // fightTime: full before 10 s, smaller to 20 s, 0..9 and 0..6 to 30 s, and nothing after
        // that.
        if(eventTimer<=0)
        {
           
            eventTimer=4000; 


            int ll=0;
            int lr=0;
            if(fightTime<10000)
            {
                if(gaugeLeft<warn)
                {
                    ll+=20+Math.abs(Scene.random.nextInt()%10);
                }
                else
                {
                    ll+=10+Math.abs(Scene.random.nextInt()%10);
                } 


                if(gaugeRight<warn)
                {
                    lr+=14+Math.abs(Scene.random.nextInt()%7);
                }
                else
                {
                    lr+=7+Math.abs(Scene.random.nextInt()%7);
                }
            }
            else if(fightTime<20000)
                {
                ll+=5+Math.abs(Scene.random.nextInt()%10);
                lr+=3+Math.abs(Scene.random.nextInt()%7);
            }
        else if(fightTime<30000)
            {
            ll+=Math.abs(Scene.random.nextInt()%10);
            lr+=Math.abs(Scene.random.nextInt()%7);
        } 



        

        switch(resultTier)
        {
        case 0: 
            ll/=2;
            lr/=2;
            break; 

        case 1: 
            ll=ll*2/3;
            lr=lr*2/3;
            break; 

        case 2:     
            if(lr>0)
            {
                lr+=2-ShopPanel.levels[1];
                lr+=2-ShopPanel.levels[0];
                lr+=2-ShopPanel.levels[2];
            }
            if(ll>0)
            {
                ll+=2-ShopPanel.levels[4];
                ll+=2-ShopPanel.levels[5];
            }
            break; 

        default: 
            break; 

        } 


        this.gaugeLeft+=ll;
        this.gaugeRight+=lr;
        // A gauge that was below 95 is held at 99 instead of reaching 100. So one timed rise
        // cannot end the fight from a safe level; only a gauge already at 95 or more can be pushed
        // over.
        if(oldr<95&&gaugeRight>=100)
        {
            gaugeRight=99;
        }
        if(oldl<95&&gaugeLeft>=100)
        {
            gaugeLeft=99;
        }

    } 


    }

    /**
     * Draws the current arrow sliding out from a point below the centre by arrowPhase>>16 pixels.
     * Each arrow image holds two halves, and the clip shows one of them. During the first quarter
     * of arrowPeriod, blinkOn shifts the image to show the other half.
     */
    private void drawArrow(Graphics g)
    {
        // Negative directions mean a gap between prompts, so nothing is drawn.
        if(arrowDirection<0||arrowDirection>3)
        {
            return;
        }

        
        g.setClip(0,0,FishingCanvas.screenWidth,FishingCanvas.screenHeight);
        int x=FishingCanvas.centerX;
        int y=FishingCanvas.screenHeight*3/4;
        int tw=directionArrows[arrowDirection].getWidth();
        int th=directionArrows[arrowDirection].getHeight();
        boolean blinkOn=arrowPhase<arrowPeriod/4;

        switch(arrowDirection)
        {
        case 0: 
                {
            int x_=x-(arrowPhase>>16);
            g.setClip(x_-tw/2,y-th/2,tw/2,th);
            // Anchor 6 is VCENTER|LEFT and 17 is HCENTER|TOP. The horizontal arrows use half-width
            // clips and the vertical arrows use half-height clips.
            g.drawImage(directionArrows[0],x_-tw/2-(blinkOn?tw/2:0),y,6); 

            break;
        } 


        case 1: 
                {
            int x_=x+(arrowPhase>>16);
            g.setClip(x_,y-th/2,tw/2,th);
            g.drawImage(directionArrows[1],x_-(blinkOn?tw/2:0),y,6); 

            break;
        } 


        case 2: 
                {
            int y_=y-(arrowPhase>>16);
            g.setClip(x-tw/2,y_-th/2,tw,th/2);
            g.drawImage(directionArrows[2],x,y_-th/2-(blinkOn?th/2:0),17); 

            break;
        } 


        case 3: 
                {
            int y_=y+(arrowPhase>>16);
            g.setClip(x-tw/2,y_,tw,th/2);
            g.drawImage(directionArrows[3],x,y_-(blinkOn?th/2:0),17); 

            break;
        } 


        } 


        g.setClip(0,0,FishingCanvas.screenWidth,FishingCanvas.screenHeight);
    }

    /**
     * Starts a new hook animation only when none is running (animFrame -1). The frame set depends
     * on line length: under 3000 slow, under 4000 mid, otherwise fast. animVariant steps 0, 1, 2
     * and back to 0 for the start image.
     */
    private void startAnimation()
    {
        if(animFrame>=0)
        { 

            return;
        }


        if(FishingLine.lineLength<3000)
        {
            currentFrames=slowFrames;
        }
    else if(FishingLine.lineLength<4000)
        {
        currentFrames=midFrames;
    }
else
{
    currentFrames=fastFrames;
} 


animVariant++;
animVariant=animVariant%3; 


animFrame=0;
        animTick=0;
    }

    /**
     * Steps the animation one frame once more than 120 ms has built up, keeping the remainder.
     * After the last frame (index 5 for the six-frame sets) it returns to -1. The next updateFight
     * call then restarts it through startAnimation.
     */
    private void advanceAnimation(int frameMs)
    {
        if(animFrame<0)
        {
            return;
        }
        animTick+=frameMs;

        int step=120; 


        
        if(animTick>step)
        {
            animTick%=step;
            animFrame++;
            if(animFrame>currentFrames.length-1)
            {

        
                animFrame=-1;
            }
        }
    } 


    private void drawAnimationFrame(Graphics g,int x,int y)
    {
        if(animFrame<0)
        {
            return;
        }
        
        // With a short line, frame 0 shows the chosen start image instead of the set's first
        // frame.
        if(animFrame==0&&FishingLine.lineLength<2000) 

        {

            g.drawImage(startFrames[animVariant],x,y,3); 

            return;
        }
        g.drawImage(currentFrames[animFrame],x,y,3); 

    }

    /**
     * Draws back to front: tiled sky, waving ground strips, the hill row, the vehicle and line,
     * then the rod, the HUD and the state's text. The clip is reset to the full screen between
     * layers because the ground and HUD draws narrow it.
     */
    public final void render(Graphics g)
    {

        int h=skyTile.getHeight();
        int x;
        // The first loop walks the start back to zero or below, so the tiles cover the left edge
        // at any scroll offset. The sky is drawn only down to one tile height.
        for(x=skyOffsetX>>16;x>0;x-=skyTile.getWidth())
            ;
        for(;x<FishingCanvas.screenWidth;x+=skyTile.getWidth())
        {
            int y;
            for(y=skyOffsetY>>16;y>0;y-=skyTile.getHeight())
                ;
            for(;y<h;y+=skyTile.getHeight()) 


            {
                g.drawImage(skyTile,x,y,20); 

            }
        } 


        int x0=groundX;
        // The ground's top edge rises by twice the size of the bob, so it lifts on both up and
        // down swings.
        int y=groundY-(Math.abs(bounceOffset)<<1>>16);
        // The ground is drawn as 10 px strips. Each strip's tile is shifted sideways by a sine of
        // the phase and depth, scaled by the strip's distance below groundY. Deeper strips sway
        // more and the top strip does not move.
        for(;y<FishingCanvas.screenHeight;y+=10)
        {
            g.setClip(0,y,FishingCanvas.screenWidth,10);
            g.clipRect(0,0,FishingCanvas.screenWidth,FishingCanvas.screenHeight);
            // 411774 is one full wave period in 16.16 fixed point
            for(x=x0+(Trig.sin((hillPhase+((y-groundY)<<16>>4))%411774)*(y-groundY)/10>>16);x>0;x-=groundTile.getWidth())
                ;
            for(;x<FishingCanvas.screenWidth;x+=groundTile.getWidth())
            {
                g.drawImage(groundTile,x,groundY,20); 

            }
        } 


        g.setClip(0,0,FishingCanvas.screenWidth,FishingCanvas.screenHeight);
        g.clipRect(0,0,FishingCanvas.screenWidth,FishingCanvas.screenHeight);
        x=hillStartX;
        for(;x<FishingCanvas.screenWidth;x+=hillTile.getWidth())
        {
            g.drawImage(hillTile,x,hillY,20); 

        } 


        g.setClip(0,0,FishingCanvas.screenWidth,FishingCanvas.screenHeight);
        g.clipRect(0,0,FishingCanvas.screenWidth,FishingCanvas.screenHeight);

        // In the intro and while casting, the vehicle is drawn before the line, so the line shows
        // on top. In the other states the line goes first and the vehicle covers it.
        if(state==1||state==2)
        {
            g.drawImage(vehicleImage,vehicleX,vehicleBaseY+(bounceOffset>>16),20); 

            line.draw(g);
        }
        else
        {
            if(state==6)
            {

    
                // On the result screen, the catch image for the tier hangs a quarter of its height
                // above the bobbing vehicle base. The line is drawn to that point.
                g.drawImage(resultImages[resultTier],FishingCanvas.centerX,
                vehicleBaseY+(bounceOffset>>16)-resultImages[resultTier].getHeight()/4,17); 

                line.draw(g,vehicleBaseY+(bounceOffset>>16)-resultImages[resultTier].getHeight()/4);
            }
            else
            {
                line.draw(g);
                if(state==5)
                {
                    drawAnimationFrame(g,line.getHookX(),line.getHookY());
                }
            } 


            g.drawImage(vehicleImage,vehicleX,vehicleBaseY+(bounceOffset>>16),20); 

        } 


        g.setClip(0,0,FishingCanvas.screenWidth,FishingCanvas.screenHeight);
        g.clipRect(0,0,FishingCanvas.screenWidth,FishingCanvas.screenHeight);
        rod.draw(g);
        drawHud(g);

        switch(state)
        {
        case 1: 
                if(!introDone)
                {
            readyLabel.drawText(g,readyOffsetX>>4,1,20);
        }
    break; 

        // With no arrow showing, the text prompts to give line when the right gauge is 70 or more,
        // and to reel in when it is 30 or less.
        case 5: 
                if(arrowDirection<0)
                {
            if(gaugeRight>=70) 

            {
                giveLineLabel.drawText(g,FishingCanvas.centerX,
                FishingCanvas.centerY/2,17);
            }
        else if(gaugeRight<=30) 

                {
                reelInLabel.drawText(g,FishingCanvas.centerX,
                FishingCanvas.centerY/2,17);
            }
        }
    break; 

        case 3: 
                // While a fish is biting, only the go label shows; the break skips the escape
                // text.
                if(line.biting) 

            {
                goLabel.drawText(g,FishingCanvas.centerX,FishingCanvas.centerY,33);
                break; 

            }
            if(escapedTimer>0) 

                {
                escapedLabel.drawText(g,FishingCanvas.centerX,FishingCanvas.centerY,33);
                if(targetLabel.length()>0) 

                {
                    targetLabel.drawText(g,FishingCanvas.centerX,FishingCanvas.centerY+2,17);
                }
            }
        break; 

        case 6: 
                {
            // The title sits one line height from the top. The other result lines start a quarter
            // of the way down and step by the title's line height.
            y=titleLabel.lineHeight();
            int lineH=titleLabel.lineHeight();
            titleLabel.drawText(g,FishingCanvas.centerX,y,17); 


            y=FishingCanvas.screenHeight/4;
            fishTypeLabel.drawText(g,FishingCanvas.centerX,y,17); 

            y+=lineH;
            verdictLabel.drawText(g,FishingCanvas.centerX,y,17); 

            y+=lineH;
            weightLabel.drawText(g,FishingCanvas.centerX,y,17); 

            y+=lineH;
            coinRewardLabel.drawText(g,FishingCanvas.centerX,y,17); 

            break;
        } 


        default: 
        break;

        } 

    }

    /**
     * Keeps the line reset while the ready label scrolls left in sixteenths of a pixel. The label
     * wraps to the right edge once fully off screen. A confirm press or left soft key rolls the
     * fish and moves to casting. introDone then stops the label for the rest of the scene.
     */
    private void updateIntro(int frameMs,int pressMask)
    {
        line.reset();
        

        

        if(!introDone)
        {
            readyOffsetX-=frameMs;
            if((readyOffsetX>>4)<-readyLabel.width())
            {
                readyOffsetX=FishingCanvas.screenWidth<<4;
            }

            

        }
           




        // Confirm is any bit of 0x1090 pressed this frame, or a tap on the left soft key.
        if((pressMask&0x1090)!=0||FishingCanvas.isLeftSoftTapped())   
        {
            rod.resetDirection();
            setupRound();
            state=2;

            

            introDone=true;
        } 




        

    }

    /**
     * Counts down to the bite while the player may reel in. A countdown between 0 and -2000 ms is
     * the bite window. Pressing 0x8002 in that window hooks the fish and starts the fight. Past
     * -2000 the fish escapes, and loseFish sets a fresh countdown.
     */
    private void updateWaitingForBite(int frameMs,int heldMask,int pressMask)
    {
        

        biteCountdown-=frameMs;

        
        

        // While the escape message shows, its timer runs down. After that, host.paused is cleared
        // once sound is on and neither track 3 nor track 6 is playing.
        if(escapedTimer>0)
        {
         
            escapedTimer-=frameMs;
            
        }
        else
        {
            if(SoundManager.isEnabled()&&
                !SoundManager.isPlaying(3)&&
                !SoundManager.isPlaying(6))
            {
                host.paused=false;
            }
        }

        
        
        

        if(biteCountdown<-2000)   
        {
            
            loseFish();

            SoundManager.stopCurrent();
            SoundManager.play(6);
        }
        else if(biteCountdown<0)
        {
            
            

            
            line.biting=true;

            if(FishingCanvas.vibrationOn)
            {
                SoundManager.vibrate();
            }
        }

        if(line.biting&&(pressMask&0x8002)!=0)
        {   
            

            line.hook();
            


            

            state=5;

            

            eventTimer=0;
            fightTime=0;

            SoundManager.stopCurrent();
            SoundManager.play(4);
        }

        // Reeling happens in steps of framePeriod ms. Each step shortens framePeriod by 10 down to
        // 60, so holding speeds it up. Letting go restores 120.
        if((heldMask&0x1090)!=0||(heldMask&0x1080)!=0||FishingCanvas.isLeftSoftTapped())   
        {
            animAccumulator+=frameMs;
            if(animAccumulator>framePeriod)
            {
                

                if(biteCountdown>0)
                {
                    

                    // Reeling before the bite delays it. The countdown gains the accumulated time
                    // plus (8000 - length)/100. Below a length of 4000 it is set to at least 30000
                    // ms, and below 2666 to at least 50000 ms.
                    biteCountdown+=animAccumulator+(8000-FishingLine.lineLength)/100;
                    if(FishingLine.lineLength<4000)
                    {
                        biteCountdown=Math.max(biteCountdown,30000);
                    }
                    if(FishingLine.lineLength<4000*2/3)
                    {
                        biteCountdown=Math.max(biteCountdown,50000);
                    }
                }

                animAccumulator%=framePeriod;

                reelFrame++;
                // The strip has six frames; the last offset entry only marks the bottom of frame
                // 5.
                if(reelFrame>=reelFrameOffsets.length-1)
                {
                    reelFrame=0; 

                }
                line.reelIn(frameMs);

                // Reeling the line under half the trajectory length ends the attempt. The length
                // is held at that floor, and play returns to the intro without a new fish being
                // rolled there.
                if(FishingLine.lineLength<Trajectory.len/2)
                {
                    

                    FishingLine.lineLength=Trajectory.len/2;

                    rod.reset();
                    line.reset();
                    state=1;


                    
                    if(!SoundManager.isPlaying(3))
                    {
                        SoundManager.stopCurrent();
                        SoundManager.play(3);
                    }
                    
                }
                if(framePeriod>60)
                {
                    framePeriod-=10;
                }
            }
        }
        else
        {
            framePeriod=120;
        }
    }

    /**
     * Handles an escaped fish; it is shared by the failed fight and the missed bite. The target
     * label shows the weight rounded up to the next hundred: 82 gives 100, and 300 gives 400. It
     * shows the escape text for 3000 ms and sets a new bite countdown of 5000..24999 ms. The
     * countdown is doubled when the line is shorter than the trajectory length.
     */
    private void loseFish()
    {
        
        targetLabel.setText(Texts.strings[42]+	" "+(((fishWeight/100)+1)*100)+" "+Texts.strings[43]); 


        eventTimer=0;
        fightTime=0;
        line.biting=false;
        escapedTimer=1000*3;
        biteCountdown=5000+Math.abs(Scene.random.nextInt()%(1000*20));
        if(FishingLine.lineLength<Trajectory.len)
        {
            biteCountdown*=2;
        }
    } 


    /**
     * Each frame of the fight, it swings the rod, then handles reeling in or paying out, then
     * advances the hook animation. Last it moves the gauges. Reeling under half the trajectory
     * length lands the fish and moves to the result state. The boat takes the full weight as
     * damage, and the score and coins are added.
     */
    private void updateFight(int frameMs,int heldMask,int pressMask)
    {
        rod.oscillate(frameMs);
        if((heldMask&0x1090)!=0||(heldMask&0x1080)!=0||FishingCanvas.isLeftSoftTapped())   
        {
            animAccumulator+=frameMs;
            if(animAccumulator>framePeriod)
            {
                animAccumulator%=framePeriod;
                reelFrame++;
                if(reelFrame>=reelFrameOffsets.length-1)
                {
                    reelFrame=0; 

                }
                line.reelIn(frameMs);

                if(FishingLine.lineLength<Trajectory.len/2)
                {
                    idleTime=0;
                    state=6;
                    line.landCatch();
                    ShopPanel.applyDamage(fishWeight);
                    FishingCanvas.addScore(fishType,fishWeight,coinReward);
                    SoundManager.stopCurrent();
                    SoundManager.play(5);
                }
                if(framePeriod>60)
                {
                    framePeriod-=10;
                }
            }
        }
        else if((heldMask&0x0201)==0)
        {
            framePeriod=120;
        } 


        // Paying out runs the reel strip backwards. It wraps from frame 0 to frame 5 (length minus
        // 2).
        if((heldMask&0x0201)!=0)   
        {
            animAccumulator+=frameMs;
            if(animAccumulator>framePeriod)
            {
                animAccumulator%=framePeriod;
                reelFrame--;
                if(reelFrame<0)
                {
                    reelFrame=reelFrameOffsets.length-2; 

                }
                line.payOut(frameMs);
                if(framePeriod>60)
                {
                    framePeriod-=10;
                }
            }
        }
        else if((heldMask&0x1090)==0&&!FishingCanvas.isLeftSoftTapped())
        {
            
            framePeriod=120;
        }

        startAnimation();
        advanceAnimation(frameMs);
        updateGauges(frameMs,heldMask,pressMask);
    }

    /**
     * Ignores input for the first 2000 ms so the result stays on screen. After that, a confirm
     * press clears the reel, rod and line and goes back to the intro.
     */
    private void updateResult(int frameMs,int pressMask)
    {
        idleTime+=frameMs;        if(idleTime<2000)
        {
            return;
        }
        

        if((pressMask&0x1090)!=0||FishingCanvas.isLeftSoftTapped())   
        {
            reelFrame=0;
            rod.reset(); 


            line.reset();
            state=1; 

          

            if(!SoundManager.isPlaying(3))
            {
                SoundManager.stopCurrent();
                
                    SoundManager.play(3);
            }
        }
    }

    /**
     * While the rod rises, a cast starts if the line is neither casting nor landed. While it does
     * not rise, the line is held reset. Once the line lands, play moves to waiting. The bite
     * countdown is 1000 ms plus 100 ms per missing armour percent plus 0..9999 ms. For example,
     * armour 60 gives 5000 to 14999 ms.
     */
    private void updateCasting(int frameMs)
    {
        

        rod.swing(frameMs);

        if(rod.isRising())
        {
            if(!line.casting)
            {
                if(!line.hasLanded())
                {
                    
                    line.startCast();
                }
            }
        }
        else
        {
            

            line.reset();
        }

        


        if(line.hasLanded())
        {
            line.startWaiting();
            state=3; 
            

            biteCountdown=1000+(100*(100-ShopPanel.getArmorPercent()))
            +Math.abs(Scene.random.nextInt()%10000);
        }
    }

    /**
     * Per-frame entry point. It turns a touch drag into direction key bits, runs the current
     * state's handler, and advances the sky scroll and the wave phase. Outside the result state it
     * then steers the rod and updates the line.
     */
    public final void update(int frameMs,int keyMaskHeld,int keyMaskPressed,int keyMaskReleased)
    {

        // a touch drag is turned into direction key presses
        if(FishingCanvas.dragX>0&&FishingCanvas.dragY>0&&
        FishingCanvas.dragY<FishingCanvas.screenHeight-FishingCanvas.getBannerHeight())   

        {
            // A drag counts only when it has moved more than 1 px since the last sample. The
            // larger axis wins and ties go horizontal. The first sample of a drag only records the
            // position, because lastTouchX starts at -1.
            if(lastTouchX>0&&lastTouchY>0&&(Math.abs(lastTouchX-FishingCanvas.dragX)>1||
            Math.abs(lastTouchY-FishingCanvas.dragY)>1))
            {

                if(Math.abs(lastTouchX-FishingCanvas.dragX)	>=Math.abs(lastTouchY-FishingCanvas.dragY))
                {
                    if(FishingCanvas.dragX<lastTouchX)   
                    {   
                        keyMaskHeld|=0x0804;

                        keyMaskPressed|=0x0804;
                    }
                    else
                    {
                        keyMaskHeld|=0x2008;

                        keyMaskPressed|=0x2008;
                    } 


                }
                else
                {
                    if(FishingCanvas.dragY<lastTouchY)   
                    {   
                        keyMaskHeld|=0x0201;

                        keyMaskPressed|=0x0201;
                    }
                    else
                    {
                        keyMaskHeld|=0x8002;

                        keyMaskPressed|=0x8002;
                    } 


                }
            }
            lastTouchX=FishingCanvas.dragX;
            lastTouchY=FishingCanvas.dragY;

        }
        else   
        {
            lastTouchX=-1;
            lastTouchY=-1;
        }


        switch(state)
        {

        case 1: 

                updateIntro(frameMs,keyMaskPressed);

            // In the intro these held bits are cleared before they reach rod.steer at the end of
            // update. Only the remaining bits, such as the horizontal pairs, can steer there.
            keyMaskHeld&=~0x0201;           
            keyMaskHeld&=~0x8002;           

            keyMaskHeld&=~0x1080;           

            keyMaskHeld&=~0x0010;       
            break;


        case 2: 

                updateCasting(frameMs);
            break;


        case 3: 

                updateWaitingForBite(frameMs,keyMaskHeld,keyMaskPressed);
            break;


        case 5: 

                updateFight(frameMs,keyMaskHeld,keyMaskPressed);
            break;


        case 6: 
                updateResult(frameMs,keyMaskPressed);
            break;
        } 


        // With scrollStep at -4096 and 40 ms frames, the offset drops by 40960 per frame. That is
        // about 0.6 px in 16.16.
        skyOffsetX+=(scrollStep*(frameMs>>2)); 

        // Once the offset passes one tile width it is reduced modulo the width. Java's % keeps the
        // sign, so the offset stays negative and within one tile.
        if(Math.abs(skyOffsetX>>16)>skyTile.getWidth())
        {
            skyOffsetX%=skyTile.getWidth()<<16;
        }

        // The phase grows by 571 for each whole 8 ms: a 40 ms frame adds 2855. It wraps at 411774
        // so the sine input stays within one period.
        hillPhase+=571*(frameMs>>3); 


        hillPhase%=411774; 

        // bounceOffset is five times the sine in fixed point. Draw code shifts it right by 16 to
        // get pixels, so the vehicle bobs up to 5 px.
        bounceOffset=Trig.sin(hillPhase)*5; 

        

        
        if(state!=6)
        {
            rod.steer(frameMs,keyMaskHeld,-bounceOffset>>16);
            
            line.update(frameMs); 
        }
        
    }

    /**
     * Nulls every static image reference, including currentFrames, so none are kept after the
     * scene ends. A later constructor call loads them all again.
     */
    static void releaseImages()
    {
        skyTile=null;
        hillTile=null;
        groundTile=null;
        vehicleImage=null;
        reelImage=null;
        for(int i=0;i<gaugeCaps.length;i++)
        {
            gaugeCaps[i]=null;
        }
        for(int i=0;i<directionArrows.length;i++)
        {
            directionArrows[i]=null;
        }
        for(int i=0;i<gaugeFills.length;i++)
        {
            gaugeFills[i]=null;
        }
        for(int i=0;i<gaugeFrames.length;i++)
        {
            gaugeFrames[i]=null;
        }
        for(int i=0;i<gaugeKnobs.length;i++)
        {
            gaugeKnobs[i]=null;
        }
        for(int i=0;i<slowFrames.length;i++)
        {
            slowFrames[i]=null;
        }
        for(int i=0;i<midFrames.length;i++)
        {
            midFrames[i]=null;
        }
        for(int i=0;i<fastFrames.length;i++)
        {
            fastFrames[i]=null;
        }
        for(int i=0;i<startFrames.length;i++)
        {
            startFrames[i]=null;
        }
        for(int i=0;i<resultImages.length;i++)
        {
            resultImages[i]=null;
        }
        currentFrames=null;
    }

    /**
     * Both gauges run 0 to 100; going strictly above 100 ends the fight.
     */
    int gaugeLeft=0;    
    int gaugeRight=0; 

    /**
     * Milliseconds until the next timed gauge rise. Hooking and loseFish set it to 0 so the next
     * fight fires at once.
     */
    int eventTimer=0; 

    int fightTime=0; 

    int idleTime=0; 

    /**
     * Index of the reel strip frame, 0..5.
     */
    int reelFrame; 

    int animAccumulator=0; 


    static int lastTouchX=-1; 

    static int lastTouchY=-1; 


    /**
     * Milliseconds per reel step; it falls from 120 to 60 while a reel key is held. It is static,
     * so every instance shares it.
     */
    public static int framePeriod=120;
    public Scene host=null; 

    public Trajectory rod=null; 

    public FishingLine line=null; 

    /**
     * 1 intro, 2 casting, 3 waiting for a bite, 5 fighting, 6 result.
     */
    public int state=0; 


    static Image skyTile;

    static Image hillTile;

    static Image groundTile;

    static Image vehicleImage;

    static Image[] gaugeCaps=
    { null, null };
    static Image[] directionArrows=
    { null, null, null, null };
    static Image[] gaugeFills=
    { null, null };
    static Image[] gaugeFrames=
    { null, null };
    static Image[] gaugeKnobs=
    { null, null };
    static Image reelImage;

    /**
     * Row where each frame starts in reelImage. The seventh entry is the bottom of the sixth
     * frame, which gives six frames.
     */
    static int[] reelFrameOffsets=
    { 0, 72, 138, 193, 248, 303,359 };
    static Image[] slowFrames=
    { null, null, null, null, null, null };
    static Image[] midFrames=
    { null, null, null, null, null, null };
    static Image[] fastFrames=
    { null, null, null, null, null, null };
    static Image[] startFrames= { null, null, null };
    static Image[] resultImages= { null, null, null };
    /**
     * Set by startAnimation to the slow, mid or fast set, depending on line length when an
     * animation begins.
     */
    static Image[] currentFrames=slowFrames;

    int scrollStep=0x1000;          
    int hillPhase=0;            
    int skyOffsetX=0;           
    int skyOffsetY=0;           
    int hillStartX=0;           
    int hillY=0;            
    int groundX=0;          
    int groundY=0;          
    int vehicleX=0;         
    int vehicleBaseY=0;    
    int bounceOffset=0;     
    boolean introDone=false;    

    BitmapFont readyLabel;
    int readyOffsetX;
    BitmapFont goLabel;
    
    /**
     * Bite countdown in milliseconds. Between 0 and -2000 the fish is biting; below -2000 it
     * escapes.
     */
    int biteCountdown;
    BitmapFont escapedLabel;
    
    BitmapFont targetLabel;
    
    int escapedTimer;
    BitmapFont reelInLabel;
    
    BitmapFont giveLineLabel;
    
    int animFrame=-1;
    int animTick=0;
    /**
     * Static, so the start image rotation continues across scenes.
     */
    static int animVariant=0; 


    BitmapFont titleLabel;
    
    BitmapFont verdictLabel;
    
    BitmapFont weightLabel;
    
    BitmapFont fishTypeLabel;
    
    BitmapFont coinRewardLabel; 

    /**
     * All tables below are indexed by fishType 0..3. Each weight threshold is compared strictly in
     * setupRound.
     */
    static final int[] coinFactors={ 25,22,19,16 };
    
    static final int[] minWeights={ 48,58,299,499 };

    static final int[] lowThresholds={ 900,600,1000,4999 };
    static final int[] midThresholds={ 1299,2999,9999,29999 };
    static final int[] highThresholds={ 4999,5999,15999,49999 };
    static final int[] maxWeights={ 5399,11999,44999,149999 };


    int resultTier=0; 

    int fishType=0; 

    /**
     * Fields initialize in textual order, so fishType is already 0 here and the weight starts at
     * 48.
     */
    int fishWeight=minWeights[fishType]; 

    int coinReward=0;

    
    /**
     * 0..3 picks the arrow to press; a negative value is a gap with no prompt.
     */
    int arrowDirection=0; 

    int arrowPhase=0; 

    /**
     * Evaluated once when the class is initialized, from the screen width at that moment. The
     * arrow slides up to a fifth of the width before the phase resets.
     */
    static final int arrowPeriod=((FishingCanvas.screenWidth/5)<<16); 

}
